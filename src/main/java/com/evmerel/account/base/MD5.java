/*
 * Turns text into its MD5 digest as a hex string, hashing the UTF-8 bytes.
 */
package com.evmerel.account.base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5 {

    /** 32 lower-case hex digits of the MD5 of the UTF-8 text. */
    static String encode32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two digits turns byte -1 into "ff" and 10 into
                // "0a", so 16 bytes give exactly 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
