package com.vivo.analytics.util;

import java.util.HashMap;

/**
 * The device and app fields sent as common params (imei, model, app_version_name, ...), filled
 * once by CommonParamsProvider and read by the event log.
 */
public final class DeviceInfo {
    private final HashMap<String, String> deviceInfo = new HashMap<>();

    public HashMap<String, String> getDeviceInfo() {
        return deviceInfo;
    }

    public static final class DeviceInfoHolder {
        public static final DeviceInfo instance = new DeviceInfo();
    }
}
