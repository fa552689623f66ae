/*
 * Reads a channel name stored at the end of the APK file. The file ends with the name's bytes,
 * then a two-byte little-endian length, then the five magic bytes. getMarket caches the first
 * result for the whole process, including a fallback default; getMarketInfo reads the file again
 * on every call and also returns any exception. The context is taken as Object and used only
 * through reflection.
 */
package com.vivo.vs.core.device;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 读取多渠道
 */
public final class PackerNg {
    private static final String TAG = "PackerNg";

    /**
     * Set by the first getMarket call, and from then on the defaultMarket of later calls is
     * ignored. It stays null, and the file is read again, only when the read failed and the
     * default given was null.
     */
    private static String cachedMarket = null;

    /**
     * @param context android.content.Context 实例
    */
    public static String getMarket(Object context) {
        return getMarket(context, "");
    }

    /**
     * @param context android.content.Context 实例
     */
    public synchronized static String getMarket(Object context,
                                                String defaultMarket) {
        // The synchronized method keeps concurrent first calls from reading the file twice.
        if (cachedMarket == null) {
            cachedMarket = readMarketInfo(context, defaultMarket).market;
        }
        return cachedMarket;
    }

    /**
     * @param context android.content.Context 实例
     */
    public static MarketInfo getMarketInfo(Object context) {
        return getMarketInfo(context, "");
    }

    /**
     * @param context android.content.Context 实例
     */
    public synchronized static MarketInfo getMarketInfo(Object context,
                                                        String defaultMarket) {
        // Not cached, so every call reopens and reads the APK. It shares the class lock with
        // getMarket.
        return readMarketInfo(context, defaultMarket);
    }

    /**
     * @param context android.content.Context 实例
     */
    private static MarketInfo readMarketInfo(Object context,
                                             String defaultMarket) {
        String market = null;
        Exception error = null;

        // Any failure, from reflection or from a missing magic marker, is kept in error, and
        // market falls back to defaultMarket.
        try {
            String apkPath = Helper.getApkPath(context);
            File apkFile = new File(apkPath);
            market = Helper.readMarket(apkFile);
        } catch (Exception e) {
            error = e;
        }

        return new MarketInfo(market == null ? defaultMarket : market, error);
    }

    /**
     * Locates the APK through reflection and parses its trailing bytes. MAGIC_BYTES is the
     * five-byte marker that must end the file.
     */
    public static class Helper {

        /* package */static final byte[] MAGIC_BYTES = new byte[]{'!', 'Z',
                'X', 'K', '!'};

        /**
         * @param context android.content.Context 实例
         * @return Path of apk
         */
        private static String getApkPath(Object context) throws ClassNotFoundException,
                IllegalAccessException, NoSuchFieldException,
                NoSuchMethodException, InvocationTargetException {
            // The path is looked up in order from publicSourceDir, then sourceDir, then
            // getPackageCodePath, each used only if the one before is null.
            Class<?> ContextClass = Class.forName("android.content.Context");
            Class<?> ApplicationInfoClass = Class
                    .forName("android.content.pm.ApplicationInfo");
            Method getApplicationInfoMethod = ContextClass
                    .getMethod("getApplicationInfo");
            Field publicSourceDirField = ApplicationInfoClass
                    .getField("publicSourceDir");
            Field sourceDirField = ApplicationInfoClass.getField("sourceDir");
            Method getPackageCodePathMethod = ContextClass
                    .getMethod("getPackageCodePath");

            Object applicationInfo = getApplicationInfoMethod.invoke(context);
            String apkPath = (String) publicSourceDirField
                    .get(applicationInfo);
            if (apkPath == null) {
                apkPath = (String) sourceDirField.get(applicationInfo);
            }
            if (apkPath == null) {
                apkPath = (String) getPackageCodePathMethod.invoke(context);
            }
            return apkPath;
        }

        /**
         * Requires exactly five bytes, each equal to the marker.
         */
        private static boolean hasMagic(byte[] bytes) {
            if (bytes.length != MAGIC_BYTES.length) {
                return false;
            }

            for (int i = 0; i < MAGIC_BYTES.length; i++) {
                if (bytes[i] != MAGIC_BYTES[i]) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Example: the bytes 0x0C 0x00 read as 12.
         */
        private static short readLittleEndianShort(DataInput raf)
                throws IOException {
            byte[] buffer = new byte[2];
            raf.readFully(buffer);
            return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)
                    .getShort(0);
        }

        /**
         * Trace for a 10000-byte file: the marker is at 9995 to 9999 and the length at 9993 to
         * 9994. A length of 12 puts the name at 9981 to 9992.
         */
        public static String readZipComment(File file) throws IOException {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "r");
                long fileSize = raf.length();
                byte[] buffer = new byte[MAGIC_BYTES.length];

                /* Check whether we have packer magic bytes at the end */
                raf.seek(fileSize - MAGIC_BYTES.length);
                // For a file under five bytes the seek target is negative, and seek throws an
                // IOException.
                raf.readFully(buffer);
                if (!hasMagic(buffer)) {
                    throw new IOException(
                            "zip comment magic bytes not found");
                }

                /* Get actual zip comment length */
                raf.seek(fileSize - MAGIC_BYTES.length - 2);
                short length = readLittleEndianShort(raf);
                // The length is a signed short, so values above 32767 read as negative and are
                // rejected here, together with zero.
                if (length <= 0) {
                    throw new IOException(
                            "zip comment content not found");
                }

                /* Read actual zip comment content */
                raf.seek(fileSize - MAGIC_BYTES.length - 2 - length);
                buffer = new byte[length];
                raf.readFully(buffer);
                // Decoded as UTF-8.
                return new String(buffer, "UTF-8");
            } finally {
                if (raf != null) {
                    // Closing in finally releases the file handle on every path, including the
                    // thrown IOExceptions.
                    raf.close();
                }
            }
        }

        public static String readMarket(File apkFile)
                throws IOException {
            // The whole stored string is returned as the market name, with no further parsing.
            return readZipComment(apkFile);
        }

    }

    /**
     * Pairs the market name with the exception from reading; error is null when the read
     * succeeded.
     */
    public static class MarketInfo {
        public final String market;
        public final Exception error;

        public MarketInfo(String market, Exception error) {
            this.market = market;
            this.error = error;
        }

        @Override
        public String toString() {
            return "MarketInfo{" + "market='" + market + '\'' + ", error="
                    + error + '}';
        }
    }
}
