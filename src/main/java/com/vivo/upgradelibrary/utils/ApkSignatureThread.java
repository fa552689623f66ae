/*
 * Computes, on a background thread, the lowercase hex MD5 of the first certificate that signed an
 * APK's AndroidManifest.xml entry, and delivers it to a listener on a Looper the caller chooses.
 * The constructor checks and stores the looper, file and listener in static fields. run hashes the
 * file and posts the result through an InternalHandler created on first use and bound to that
 * looper. handleMessage calls the listener, clears the static fields and releases the handler.
 * Because all state is static, constructing a second instance before delivery replaces the first
 * one's looper, file and listener.
 */
package com.vivo.upgradelibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkSignatureThread extends Thread {
    private static Looper sLooper;
    private static File sApkFile;

    public interface ApkSignatureListener {
        public void OnSignatureListener(String mds);
    }

    private static ApkSignatureListener sApkSignatureListener;

    public ApkSignatureThread() {
    }

    /**
     * Throws NullPointerException when the looper or listener is null, the path is empty, or no
     * file exists at the path; the existence check writes sApkFile as a side effect, even when the
     * call then throws.
     */
    public ApkSignatureThread(Looper looper, String apkPath, ApkSignatureListener listener) {
        if (looper == null || TextUtils.isEmpty(apkPath) ||
                !((sApkFile = new File(apkPath)).exists()) || listener == null) {
            throw new NullPointerException("ApkSignatureThread looper params can not be null " +
                    "and apk file should be exists, apkpath is:" + apkPath);
        }
        sLooper = looper;
        sApkSignatureListener = listener;
    }

    @Override
    public void run() {
        // A null result (missing file, no manifest entry, unsigned entry or any failure) is still
        // posted and reaches the listener as null.
        sendMessageToCallerThread(getSignaturesFromApk(sApkFile));
        sApkFile = null;
    }

    private void sendMessageToCallerThread(String msg) {
        // The handler is built from sLooper on first use, so the constructor must have set sLooper
        // before run starts.
        Handler handler = sSingletonInternalHandler.getInstance();
        Message message = handler.obtainMessage();
        message.obj = msg;
        // With a delay of zero, the message is queued at once on the looper's thread.
        handler.sendMessageDelayed(message, 0);
    }
    
    /**
     * Checks only the AndroidManifest.xml entry; if that entry is missing, loadCertificates
     * returns null and so does this method, and any exception while opening or reading also yields
     * null.
     */
    public String getSignaturesFromApk(File apkFile) {
        if (!apkFile.exists()) {
            return null;
        }

        String tmp = null;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apkFile);
            JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
            byte[] readBuffer = new byte[8192];
            Certificate[] certs = loadCertificates(jarFile, je, readBuffer);

            if (certs != null && certs.length >= 1) {
                // Only certs[0] is hashed, even when the entry has more signers.
                tmp = getMd5FromBytes(certs[0].getEncoded());
            }
        } catch (Exception e) {
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tmp;
    }

    private Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        if ((jarFile == null) || (je == null)) {
            return null;
        }

        InputStream is = null;
        try {
            is = jarFile.getInputStream(je);
            // The entry must be read fully before its certificates are available
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            if (je != null) {
                return je.getCertificates();
            }
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private String getMd5FromBytes(byte[] bytes) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        md.update(bytes, 0, bytes.length);
        return toCharsString(md.digest());
    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first; the & 0x0f mask removes
     * sign extension, so byte -1 (0xff) becomes "ff" and 0x0a becomes "0a". A 16-byte MD5 gives 32
     * characters.
     */
    public static String toCharsString(byte[] md5) {
        final int n = md5.length;
        char[] chars = new char[2 * n];
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (int i = 0; i < n; i++) {
            byte b = md5[i];
            chars[2 * i] = digits[(b >> 4) & 0x0f];
            chars[2 * i + 1] = digits[b & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Binds to whichever sLooper is set when getInstance is first called after a release.
     */
    private static Singleton<InternalHandler> sSingletonInternalHandler = new Singleton<InternalHandler>() {
        @Override
        protected InternalHandler newInstance() {
            return new InternalHandler(sLooper);
        }
    };

    private static class InternalHandler extends Handler {
        private InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The callback runs before the cleanup; releasing the instance lets the next request
            // build a handler on its own looper.
            sApkSignatureListener.OnSignatureListener((String)msg.obj);
            sApkFile = null;
            sLooper = null;
            sApkSignatureListener = null;
            sSingletonInternalHandler.releaseInstance();
        }
    };
}
