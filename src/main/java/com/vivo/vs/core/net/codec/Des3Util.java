/*
 * Encrypts and decrypts text with Triple DES (DESede, ECB mode, PKCS5 padding) under one static
 * key, and Base64-encodes the ciphertext without line breaks. The key is built once, when the
 * class loads, by hex from the MD5 digest string of a fixed seed. Both cipher methods print any
 * exception and return null.
 */
package com.vivo.vs.core.net.codec;

import android.util.Base64;

import com.vivo.vs.core.utils.MD5Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des3Util {

	private static final byte[] key = hex("DES3_KEY_SEED_PLACEHOLDER");

	// 3DES key: first 24 characters of the MD5 hex string
	public static byte[] hex(String key) {
		String f = MD5Utils.getStringMD5(key);
		byte[] bkeys = new String(f).getBytes();
		byte[] enk = new byte[24];
		// If the digest string gives fewer than 24 bytes, this loop throws
		// ArrayIndexOutOfBoundsException during class initialisation.
		for (int i = 0; i < 24; i++) {
			enk[i] = bkeys[i];
		}
		return enk;
	}

	public static String encode3Des(String str) {
		SecretKeySpec spec = null;
		Cipher cipher = null;
		byte[] data = str.getBytes();
		try {
			spec = new SecretKeySpec(key, "DESede");
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, spec);
			byte[] b = cipher.doFinal(data);
			return Base64.encodeToString(b, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decode3Des(String str) {
		SecretKeySpec spec = null;
		Cipher cipher = null;
		byte[] data = Base64.decode(str, Base64.NO_WRAP);
		try {
			spec = new SecretKeySpec(key, "DESede");
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, spec);
			return new String(cipher.doFinal(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
