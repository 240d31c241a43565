package com.sun.portal.netlet.econnection;

/**
 * Standard Base64 encoding of bytes.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Returns the Base64 encoding of the bytes, as ASCII bytes.
     */
    public static byte[] encode(byte[] data) {
        // Standard alphabet with '=' padding and no line breaks.
        return java.util.Base64.getEncoder().encode(data);
    }
}
