/*
 * Small helpers for the upgrade UI: a default NotifyDealer, a PendingIntent that reopens
 * VivoUpgradeActivityDialog, string lookup by resource name, a storage permission check,
 * reflective lookup of resource ids in internal R classes, and dp-to-pixel conversion.
 */
package com.vivo.upgradelibrary.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.upmode.DefaultNotifyDealer;
import com.vivo.upgradelibrary.upmode.NotifyDealer;
import com.vivo.upgradelibrary.upmode.VivoUpgradeActivityDialog;

import java.lang.reflect.Field;

public final class ExtendUtils {
    private static final String TAG = "ExtendUtils";

    public static NotifyDealer getNotifyDealer(Context context) {
        return new DefaultNotifyDealer(context);
    }

    /**
     * The flags bring an existing dialog to the top and clear activities above it. With request
     * code 0 and no PendingIntent flags, a matching existing PendingIntent is returned as it is.
     */
    public static PendingIntent getClickIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VivoUpgradeActivityDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("intent_start_activity_show_back_flag", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        return pendingIntent;
    }

    /**
     * defValue is used only when the context is null or resName is empty; otherwise the id comes
     * from getIdByName.
     */
    public static String getTipString(Context context, String resName, String defValue) {
        if (context != null && !TextUtils.isEmpty(resName)) {
            return context.getString(VivoUpgradeActivityDialog.getIdByName(context, "string", resName));
        } else {
            return defValue;
        }
    }

    /**
     * Any exception from the package manager is logged and treated as not granted.
     */
    public static boolean hasStoragePermission(Context context) {
        boolean ret = false;
        try {
            int result = context.getPackageManager().checkPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
            if (result == PackageManager.PERMISSION_GRANTED) {
                ret = true;
            }
        } catch (Exception e) {
            LogPrinter.print(TAG, "check storage permission failed.");
            ret = false;
        }
        return ret;
    }

    public static int getVivoInternalStyleResId(String resName) {
        return getField("com.vivo.internal.R$style", resName);
    }

    public static int getVivoInternalDimensResId(String resName) {
        return getField("com.vivo.internal.R$dimen", resName);
    }

    /**
     * Reads a public int field by reflection and returns 0 on any failure; 0 is never a valid
     * Android resource id, so callers can test for it.
     */
    private static int getField(String className, String resName) {
        int resId = 0;
        try {
            Class<?> cls = Class.forName(className);
            Field field = cls.getField(resName);
            Object outResId = field.getInt(cls.newInstance());
            resId = Integer.parseInt(outResId.toString());
        } catch (Exception e) {
            LogPrinter.print(TAG, "getField Error : className = " + className + "; resName = " + resName, e);
        }

        return resId;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 10dp at density
     * 2.75 is 27.5 + 0.5, giving 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
