/*
 * Stand-in for the platform's decryption. It is not the real product:
 * reverses EncryptAction (same key and format). Text that is not such
 * cipher text (a clear value seeded in the data file) is answered as is.
 */
package com.sun.identity.security;

import java.security.PrivilegedAction;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Decrypts a string, run through AccessController.doPrivileged.
 */
public class DecryptAction implements PrivilegedAction {

    private String text;

    /**
     * Creates the action for the given encrypted text.
     */
    public DecryptAction(String text) {
        this.text = text;
    }

    /**
     * Returns the clear text, or null for null.
     */
    public Object run() {
        if (text == null) {
            return null;
        }
        try {
            byte[] all = java.util.Base64.getDecoder().decode(text);
            if (all.length < 32) {
                return text;
            }
            Cipher cipher = Cipher.getInstance(EncryptAction.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, EncryptAction.key(),
                new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16),
                "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
