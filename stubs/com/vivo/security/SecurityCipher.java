/*
 * Stand-in for the maker's security SDK cipher com.vivo.security.SecurityCipher (not served; its
 * format is its own). Here: AES/CBC with a random IV put before the cipher text, URL-safe Base64.
 * encodeUrl keeps scheme, host and path and carries the encrypted query in the parameter
 * "jvq_param"; decodeString turns what encodeString (or that parameter) holds back into the text.
 * The stand-in servers of stubs/ use the same class to read and answer.
 */
package com.vivo.security;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityCipher {

    public static final String PARAM = "jvq_param";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private final SecretKeySpec key;

    public SecurityCipher(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest("security-cipher-stand-in".getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the URL with its query encrypted; a URL without a query comes back unchanged. */
    public String encodeUrl(String url) throws Exception {
        int q = url.indexOf('?');
        if (q < 0 || q == url.length() - 1) {
            return url;
        }
        return url.substring(0, q + 1) + PARAM + "=" + Uri.encode(encodeString(url.substring(q + 1)));
    }

    public String encodeString(String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, FLAGS);
    }

    public String decodeString(String text) throws Exception {
        byte[] in = Base64.decode(text.trim(), FLAGS);
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not encrypted text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
