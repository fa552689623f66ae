package com.vivo.upgradelibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;

import java.io.File;

public class PackageUtils {
    private static final String TAG = "PackageUtils";
    /**
     * Appended to the package name; the manifest declares the FileProvider under this authority
     * with xml/upgrade_file_paths.
     */
    public static final String FILE_PROVIDER_SUFFIX = ".upgrade.fileprovider";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Hands the package to the system installer. From Android 7 (or when a file authority is
     * forced) the file goes through the FileProvider with read permission. False when nothing
     * could start.
     */
    public static boolean installNormal(Context context, String apkPath) {
        try {
            File apk = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    || UpgrageModleHelper.getInstance().getForceUseFileAuthority()) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogPrinter.print(TAG, "installNormal failed", apkPath, e);
            return false;
        }
    }
}
