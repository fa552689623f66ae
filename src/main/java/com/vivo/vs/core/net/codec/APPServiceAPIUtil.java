/*
 * Turns request text into its wire form and back. encodeData gzips the UTF-8 bytes, Base64-encodes
 * them without line breaks, then hands that text to Des3Util for Triple DES and a second Base64
 * layer. decodeData runs the same steps in reverse order. Either method returns null when a stage
 * fails.
 */
package com.vivo.vs.core.net.codec;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class APPServiceAPIUtil {
	/**
	 * 编码，先gzip再des
	 */
	public static String encodeData(String data) {

		try {
			return Des3Util
					.encode3Des(Base64
							.encodeToString(
									ZipUtils.gZip(data
											.getBytes("UTF-8")), Base64.NO_WRAP)
							.replaceAll("\n", "").replaceAll("\r", ""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 解码 先des再unGzip
	 */
	public static String decodeData(String encodeData) {
		try {
			String decrypted = Des3Util.decode3Des(encodeData);
			// decode3Des returns null when decryption throws, so stop here rather than pass null
			// on to Base64.decode.
			if (decrypted == null) {
				return null;
			}
			byte[] unGZip = ZipUtils.unGZip(Base64.decode(
					decrypted, Base64.NO_WRAP));
			if (unGZip == null) {
				return null;
			}
			return new String(unGZip, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void decode() {
		decodeData("EAg/wccbd4aIh6poEtk7zabzqrY+N+oe6amgAKndmi8VG/cmBeE8mOrZCYnCtGwbKRXNcb5+J2yVSz9G7LCaoQ==");

	}

}
