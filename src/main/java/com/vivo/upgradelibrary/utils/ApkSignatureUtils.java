/*
 * Static helpers that read the app's label and fingerprint an APK by the MD5 of the first
 * certificate that signed its AndroidManifest.xml entry. The path overloads wrap the File version,
 * and getSignaturesMd5HashFromApk passes the fingerprint on to Md5Utils.hashMd5. All work runs
 * synchronously on the caller's thread, unlike ApkSignatureThread, which delivers its result to a
 * listener.
 */
package com.vivo.upgradelibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkSignatureUtils {
    
    /**
     * Looks up this app's own ApplicationInfo by package name with no flags and returns its label
     * cast to String.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Hash of the MD5 of the apk's signing certificate
     * @param newApk path of the apk
     * @return hash value from Md5Utils.hashMd5
     */
    public static long getSignaturesMd5HashFromApk(String newApk) {
        String sig = null;
        sig = getSignaturesFromApk(new File(newApk));
        // sig is null when the file is missing or unsigned, and it is passed to hashMd5 unchanged.
        return Md5Utils.hashMd5(sig);
    }

    public static String getSignaturesFromApk(String newApk) {
        String sig = null;
        sig = getSignaturesFromApk(new File(newApk));
        return sig;
    }

    /**
     * @param apkFile zip file to get apk signature
     * @return MD5 of the apk file's first signing certificate, or null
     */
    public static String getSignaturesFromApk(File apkFile) {
        // A missing file returns null before anything is opened; any later failure is swallowed
        // and also gives null.
        if(!apkFile.exists()) {
            return null;
        }
        String tmp = null;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apkFile);
            JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
            // The buffer is only drained into, so its size just sets the read chunk.
            byte[] readBuffer = new byte[8192];
            Certificate[] certs = loadCertificates(jarFile, je, readBuffer);

            if (certs != null && certs.length >= 1) {
                // Hashes only the first certificate, and does so through Md5Utils rather than a
                // local digest.
                tmp = Md5Utils.getMd5FromBytes(certs[0].getEncoded());
            }
        } catch (Exception e) {
        } finally {
            try {
                if(jarFile != null) {
                    jarFile.close();
                    jarFile = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }
    
    /**
     * Returns null when either argument is null or reading fails; otherwise it returns the entry's
     * certificates after a full read, which are null if the entry is unsigned.
     */
    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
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
}
