/*
 * Compresses and decompresses gzip data entirely in memory.
 */
package com.vivo.analytics.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
	private static final int BUFFER_SIZE = 256;

	private GzipUtils() {
	}

	public static byte[] compress(byte[] sourceData) throws IOException {
		// Null or empty input yields null, not a gzip stream with no content.
		if (sourceData == null || sourceData.length == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(sourceData);
		// close finishes the stream and writes the gzip trailer, which must happen before
		// toByteArray for the output to be complete.
		gzip.close();
		return out.toByteArray();
	}

	private static byte[] decompress(String sourceData)
			throws IOException {
		if (sourceData == null || sourceData.length() == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ISO-8859-1 maps each char from 0 to 255 to one byte, so a string built from compressed
		// bytes with that charset turns back into the same bytes.
		@SuppressWarnings("CharsetObjectCanBeUsed")
		ByteArrayInputStream in = new ByteArrayInputStream(sourceData.getBytes("ISO-8859-1"));
		// init input stream
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] temp = new byte[BUFFER_SIZE];
		int offset;
		// Reads 256-byte chunks until read returns -1 at the end of the stream.
		while ((offset = gunzip.read(temp)) >= 0) {
			out.write(temp, 0, offset);
		}
		return out.toByteArray();
	}
}
