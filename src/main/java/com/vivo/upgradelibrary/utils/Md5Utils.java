package com.vivo.upgradelibrary.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Lower-case hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String calculateMdFive(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return ApkSignatureThread.toCharsString(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String getMd5FromBytes(byte[] bytes) {
        try {
            return ApkSignatureThread.toCharsString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The number sent for an MD5 in the patch description: the low 63 bits of the hex value; 0 for
     * null or text that is not hex.
     */
    public static long hashMd5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return 0;
        }
        try {
            return new BigInteger(md5, 16).longValue() & Long.MAX_VALUE;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String calculateMdFiveHash(String filePath) {
        return String.valueOf(hashMd5(calculateMdFive(filePath)));
    }
}
