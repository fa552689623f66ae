/*
 * Copies a cached set of device and app fields into an upload's parameter map, filling that cache
 * on the first call.
 */
package com.vivo.analytics.net;

import android.content.Context;
import android.os.Build;

import com.vivo.analytics.util.DeviceInfo;
import com.vivo.ic.crashcollector.util.AppInfo2;
import com.vivo.ic.crashcollector.util.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills the "common" part of every upload with the device and app fields, read once per process.
 */
public final class CommonParamsProvider {

    public static void fillCommonParams(Context context, Map<String, String> params) {
        HashMap<String, String> info = DeviceInfo.DeviceInfoHolder.instance.getDeviceInfo();
        // Locking the shared map keeps two threads from filling it at once or copying it half
        // filled; once filled, calls only copy it, overwriting any same-named keys already in
        // params.
        synchronized (info) {
            if (info.isEmpty()) {
                info.put("imei", DeviceInfo2.getImei(context));
                info.put("model", Build.MODEL);
                info.put("os_version", Build.VERSION.RELEASE);
                info.put("pkg_name", context.getPackageName());
                info.put("app_version_name", AppInfo2.getVersionName(context));
                info.put("app_version_code", String.valueOf(AppInfo2.getVersionCode(context)));
            }
            params.putAll(info);
        }
    }
}
