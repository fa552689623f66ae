/*
 * Static helpers: parseKey turns base64 text into raw bytes, and encrypt and decrypt share one run
 * method that builds a fresh AES cipher on each call.
 */
package com.vivo.push.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC of the channel token kept at rest; keys and IVs are given as base64 text.
 */
public final class CipherUtils {
    private CipherUtils() {
    }

    public static byte[] parseKey(String key) {
        // Base64.DEFAULT accepts line breaks in the input; malformed base64 throws
        // IllegalArgumentException.
        return Base64.decode(key, Base64.DEFAULT);
    }

    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, iv, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes, which selects AES-128, -192 or -256, and the IV must
        // be 16 bytes, or init throws. Decryption with the wrong key usually throws, because
        // doFinal checks the PKCS5 padding.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
