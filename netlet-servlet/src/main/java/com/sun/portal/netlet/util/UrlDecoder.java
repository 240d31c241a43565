/*
 * Decodes in one left-to-right pass: each run of valid "%XX" escapes gathers in a byte buffer, and
 * flush turns the buffer into UTF-8 text when a plain character arrives or the text ends. A
 * character whose bytes span several escapes therefore comes out whole rather than byte by byte.
 */
package com.sun.portal.netlet.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Decodes URL-encoded text: "+" as a space, runs of "%XX" as UTF-8
 * bytes. A malformed escape is kept as it is.
 */
public class UrlDecoder {

    private UrlDecoder() {
    }

    /**
     * Returns the decoded text, or null for null.
     */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // A "%" without two hex digits after it, such as "%zz" or a trailing "%4", fails
            // isEscape and is copied as a plain character.
            if (c == '%' && isEscape(s, i)) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
                continue;
            }
            flush(bytes, buf);
            buf.append(c == '+' ? ' ' : c);
            i++;
        }
        // Needed when the text ends on an escape, because no plain character follows to flush the
        // last bytes.
        flush(bytes, buf);
        return buf.toString();
    }

    private static boolean isEscape(String s, int i) {
        return i + 2 < s.length()
            && Character.digit(s.charAt(i + 1), 16) >= 0
            && Character.digit(s.charAt(i + 2), 16) >= 0;
    }

    private static void flush(ByteArrayOutputStream bytes, StringBuffer buf) {
        if (bytes.size() > 0) {
            try {
                buf.append(bytes.toString("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                buf.append(bytes.toString());
            }
            bytes.reset();
        }
    }
}
