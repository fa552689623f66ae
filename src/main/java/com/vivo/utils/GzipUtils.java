/*
 * Reads a whole stream into a UTF-8 string. It first peeks at two bytes to decide whether to wrap
 * the stream in a GZIPInputStream, and returns null if reading fails.
 */
package com.vivo.utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    /**
     * 读取inputstream数据，判断是否为GZIPInputStream
     *
     * @param inputStream inputstream数据
     * @return 返回类型为String
     */
    public static String getJsonStringFromGZIPInputStream(InputStream inputStream) {
        String jsonString = null;
        InputStreamReader inputStreamReader = null;
        BufferedInputStream bis = null;
        GZIPInputStream gzipInputStream = null;
        try {
            bis = new BufferedInputStream(inputStream);
            // mark and reset let the two header bytes be read again by the decoder or reader, so
            // no content is lost.
            bis.mark(2);
            byte[] header = new byte[2];
            int result = bis.read(header);
            bis.reset();
            int headerData = readMagicNumber(header);
            // 0x1f8b：gzip头的前两个字节
            if (result != -1 && headerData == 8075) {
                gzipInputStream = new GZIPInputStream(bis);
            } else {
                gzipInputStream = null;
            }

            inputStreamReader = gzipInputStream != null ? new InputStreamReader(
                    gzipInputStream, "utf-8") : new InputStreamReader(bis, "utf-8");

            // Copies in chunks of up to 100 chars until read reports the end.
            char[] cr = new char[100];
            StringBuffer stringBuffer = new StringBuffer();
            int len;
            while ((len = inputStreamReader.read(cr)) > 0) {
                stringBuffer.append(cr, 0, len);
            }
            jsonString = stringBuffer.toString();
            bis.close();
            inputStreamReader.close();
            if (gzipInputStream != null) {
                gzipInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * 读取gzip标志
     *
     * @param header 数据的前两个字节
     * @return 两个字节组成的标志值
     */
    private static int readMagicNumber(byte[] header) {
        return ((header[0] << 8 | header[1] & 0xff));
    }

}
