/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Turns objects into bytes and bytes into text safe in URLs and forms.
 */
public class Encoder {

    /**
     * Returns the serialized form of an object, gzipped when asked.
     */
    public static byte[] serialize(Serializable object, boolean compress)
        throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = compress ? new GZIPOutputStream(bytes) : bytes;
        ObjectOutputStream objects = new ObjectOutputStream(out);
        objects.writeObject(object);
        objects.close();
        return bytes.toByteArray();
    }

    /**
     * Returns the object of a serialized form made by serialize.
     */
    public static Object deserialize(byte[] data, boolean compressed)
        throws IOException, ClassNotFoundException {
        InputStream in = new ByteArrayInputStream(data);
        ObjectInputStream objects = new ObjectInputStream(
            compressed ? new GZIPInputStream(in) : in);
        try {
            return objects.readObject();
        } finally {
            objects.close();
        }
    }

    /**
     * Returns bytes as URL-safe Base64 text.
     */
    public static String encodeHttp64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /**
     * Returns the bytes of text made by encodeHttp64.
     */
    public static byte[] decodeHttp64(String text) {
        return Base64.getUrlDecoder().decode(text);
    }
}
