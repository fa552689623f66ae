package com.vivo.vs.core.unite.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.vs.core.base.BaseApplication;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device identifiers sent with every request; empty where the system gives none.
 */
public class DeviceUtils {

    private static String ufsid;

    @SuppressWarnings("deprecation")
    public static String getImei() {
        try {
            String imei = ((TelephonyManager) BaseApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The id of the phone's storage chip (ufs, else eMMC), read once.
     */
    public static synchronized String getUfsid() {
        if (ufsid == null) {
            ufsid = "";
            for (String path : new String[]{"/sys/ufs/ufsid", "/sys/block/mmcblk0/device/cid"}) {
                try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                    String line = reader.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        ufsid = line.trim();
                        break;
                    }
                } catch (Exception e) {
                    // not on this phone, try the next
                }
            }
        }
        return ufsid;
    }
}
