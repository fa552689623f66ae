/*
 * A network task that fills the parameter map it is handed with device, OS, network and app
 * details and the stored client id. prepareParams overrides a NetConnectTask hook and writes
 * straight into the caller's map. Most values are trimmed with PushRequestParams.trimToLimit and
 * then encoded with urlEncode. setUseImei switches the keys for the first two values to their
 * short forms.
 */
package com.vivo.push.config.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.push.pkgitem.PushPackageInfo;
import com.vivo.push.config.PushRequestParams;
import com.vivo.push.util.DeviceInfo2;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageInfoUtils;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushPreferences;

import java.util.Map;

/**
 * 基本网络任务 附加设备与应用的通用参数
 */
public final class ConnectTask extends NetConnectTask {
    /**
     * While true, the device id and model go under "imei" and "model"; after setUseImei they go
     * under "i" and "m".
     */
    private boolean useImei = true;

    public ConnectTask(Context context, ResultListener listener, ResponseParser parser,
                       String url, Map<String, String> params) {
        super(context, listener, parser, url, params, 1);
    }

    public ConnectTask(Context context, String url, Map<String, String> params) {
        super(context, url, params);
    }

    public final void setUseImei() {
        this.useImei = false;
    }

    @Override
    protected final void prepareParams(Map<String, String> params) {
        // Trimming to 96 characters happens before encoding, so the limit applies to the raw text,
        // and the encoded value can be longer.
        String imei = PushRequestParams.trimToLimit(DeviceInfo2.getImei(this.context));
        params.put(!this.useImei ? "i" : "imei", PushRequestParams.urlEncode(imei));
        // m: model
        String model = PushRequestParams.trimToLimit(DeviceInfo2.getModel());
        params.put(!this.useImei ? "m" : "model", PushRequestParams.urlEncode(model));
        // The os value is encoded but not trimmed; the same holds for the av, an and am values
        // below.
        params.put("os", PushRequestParams.urlEncode(DeviceInfo2.getOs()));
        String e = PushRequestParams.trimToLimit(DeviceInfo2.getParamE());
        params.put("e", PushRequestParams.urlEncode(e));
        String u = PushRequestParams.trimToLimit(DeviceInfo2.getParamU());
        params.put("u", PushRequestParams.urlEncode(u));
        String ai = PushRequestParams.trimToLimit(DeviceInfo2.getParamAi(this.context));
        params.put("ai", PushRequestParams.urlEncode(ai));
        // av : Android 版本号
        params.put("av", PushRequestParams.urlEncode(String.valueOf(Build.VERSION.SDK_INT)));
        // an : Android 版本名
        params.put("an", PushRequestParams.urlEncode(String.valueOf(Build.VERSION.RELEASE)));
        // am ：Android 制造商
        params.put("am", PushRequestParams.urlEncode(Build.MANUFACTURER));
        // A missing ROM version is sent as the literal text "null", so the key is always present.
        String romVersion = DeviceInfo2.getRomVersion();
        if (romVersion == null) {
            romVersion = "null";
        }
        params.put("rom_ver", PushRequestParams.urlEncode(romVersion));
        // nt : 网络类型
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String typeName = null;
        // Only a connected network yields a type. Wi-Fi sends its type name. Type 0 is
        // ConnectivityManager.TYPE_MOBILE and sends extra info, "_" and the subtype, e.g.
        // "internet_LTE".
        if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                typeName = activeNetworkInfo.getTypeName();
            } else if (activeNetworkInfo.getType() == 0) {
                typeName = activeNetworkInfo.getExtraInfo() + "_" + activeNetworkInfo.getSubtypeName();
            }
        }
        // A disconnected network, no network, or any other type is sent as "null".
        if (typeName == null) {
            typeName = "null";
        }
        params.put("nt", PushRequestParams.urlEncode(typeName));
        String cm = DeviceInfo2.getParamCm();
        if (cm == null) {
            cm = "null";
        }
        params.put("cm", PushRequestParams.urlEncode(cm));

        // Looks up the caller's own package. If nothing is found, the four package keys are left
        // out and only errors are logged.
        PushPackageInfo packageInfo = PackageInfoUtils.getPushPackageInfo(this.context, this.context.getPackageName());
        if (packageInfo != null) {
            // sdk_ver : push版本号
            params.put("sdk_ver", PushRequestParams.urlEncode(String.valueOf(packageInfo.getPushVersion())));
            params.put("apppkgName", PushRequestParams.urlEncode(packageInfo.getPackageName()));
            params.put("appVersion", PushRequestParams.urlEncode(String.valueOf(packageInfo.getPackageVersion())));
            params.put("appVersionName", PushRequestParams.urlEncode(packageInfo.getPackageVersionName()));
        } else {
            Logger.clientError(this.context, "获取当前push package info失败！");
            Logger.error("ConnectTask", "appendGreneralInfomation, getPushPackageInfo failed!");
        }
        String appId = PackageUtils.getAppId(this.context);
        // The appId key is added only when a non-empty app id is found.
        if (!TextUtils.isEmpty(appId)) {
            params.put("appId", appId);
        }
        // A "c" value the caller already put in the map is kept. Otherwise the stored client id is
        // added, but only when it is non-empty.
        if (!params.containsKey("c")) {
            String clientId = PushPreferences.getInstance(this.context).getString(
                    "com.vivo.pushservice.client_id", null);
            if (!TextUtils.isEmpty(clientId)) {
                params.put("c", PushRequestParams.urlEncode(clientId));
            }
        }
    }
}
