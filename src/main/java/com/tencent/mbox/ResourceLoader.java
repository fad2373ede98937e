/*
 * Turns Base64 text into bytes by packing each character's 6-bit value into an accumulator and
 * writing a byte whenever eight bits are ready.
 */
package com.tencent.mbox;

import java.io.ByteArrayOutputStream;

/** Decodes the Base64 text of image items (CLDC has no decoder). */
public final class ResourceLoader {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static byte[] loadBytes(String base64) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(base64.length() * 3 / 4);
        int bits = 0;
        int count = 0;
        for (int i = 0; i < base64.length(); i++) {
            char c = base64.charAt(i);
            // Decoding stops at the first '=', and characters outside the alphabet, such as line
            // breaks, are skipped.
            if (c == '=') {
                break;
            }
            int v = ALPHABET.indexOf(c);
            if (v < 0) {
                continue;
            }
            bits = (bits << 6) | v;
            count += 6;
            if (count >= 8) {
                count -= 8;
                out.write((bits >> count) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
