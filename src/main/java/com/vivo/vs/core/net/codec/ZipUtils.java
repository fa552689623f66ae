/*
 * Compresses and decompresses whole byte arrays in memory in the gzip format. gZip writes the
 * input through a GZIPOutputStream into a byte buffer. unGZip reads a GZIPInputStream in 1024-byte
 * chunks into a growing buffer until end of stream. Both print the exception and return null on
 * failure, such as input that is not gzip data.
 */
package com.vivo.vs.core.net.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtils {
	/**
	 * gZip
	 */
	public static byte[] gZip(byte[] inByte) {
		ByteArrayOutputStream outStrem = null;
		GZIPOutputStream gout = null;
		try {
			outStrem = new ByteArrayOutputStream();
			gout = new GZIPOutputStream(outStrem);
			gout.write(inByte);
			// finish (or close) must run before toByteArray, or the buffered deflate output and
			// the gzip trailer are missing from the result.
			gout.finish();
			gout.close();
			byte[] result = outStrem.toByteArray();
			outStrem.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * unGZip
	 */
	public static byte[] unGZip(byte[] inByte) {
		ByteArrayInputStream inStrem = null;
		GZIPInputStream gin = null;
		ByteArrayOutputStream byteOutputStream = null;
		try {
			inStrem = new ByteArrayInputStream(inByte);
			gin = new GZIPInputStream(inStrem);
			byte[] buf = new byte[1024];
			int offset = -1;
			byteOutputStream = new ByteArrayOutputStream();
			while ((offset = gin.read(buf, 0, buf.length)) != -1) {
				byteOutputStream.write(buf, 0, offset);
			}
			byte[] result = byteOutputStream.toByteArray();
			byteOutputStream.flush();
			byteOutputStream.close();
			gin.close();
			inStrem.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (gin != null) {
				try {
					gin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
