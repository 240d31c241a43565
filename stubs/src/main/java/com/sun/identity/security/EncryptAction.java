/*
 * Stand-in for the platform's encryption. It is not the real product:
 * AES (CBC, random IV) with a key derived by SHA-256 from the system
 * property "am.encryption.pwd" (default "portal-stand-in-key"); the
 * answer is Base64 text of the IV followed by the cipher text.
 * DecryptAction reverses it.
 */
package com.sun.identity.security;

import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a string, run through AccessController.doPrivileged.
 */
public class EncryptAction implements PrivilegedAction {

    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private String text;

    /**
     * Creates the action for the given clear text.
     */
    public EncryptAction(String text) {
        this.text = text;
    }

    /**
     * Returns the encrypted text, or null for null.
     */
    public Object run() {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] all = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(data, 0, all, iv.length, data.length);
            return java.util.Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException("cannot encrypt: " + e);
        }
    }

    /**
     * Returns the AES key derived from the configured password.
     */
    static SecretKeySpec key() throws Exception {
        String password = System.getProperty("am.encryption.pwd",
            "portal-stand-in-key");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(
            password.getBytes("UTF-8"));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
