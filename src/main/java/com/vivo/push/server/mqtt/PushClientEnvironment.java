/*
 * Supplies the MQTT core with push-server state: the power-save flag, the PTO config value, AES
 * decryption with the account secret key, IP promotion, the device id, SIM info, subscription
 * checks and the supported target types. Every method that needs a context takes it from the
 * PushServer singleton, so that server must be set up before these are called.
 */
package com.vivo.push.server.mqtt;

import android.text.TextUtils;

import com.vivo.push.core.env.ClientEnvironment;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.server.PushServer;
import com.vivo.push.server.account.AccountHelper;
import com.vivo.push.server.cache.IpCache;
import com.vivo.push.server.cache.ServerConfigManager;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.connect.ConnectParamManager;
import com.vivo.push.util.DeviceInfo2;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PushClientEnvironment implements ClientEnvironment {
    @Override
    public final boolean isPowerSaveMode() {
        // Only bit value 2 of the save-power mode counts. For example, 3 gives true and 1 gives
        // false.
        return (ServerConfigManager.getInstance(PushServer.getInstance().getContext()).getSavePowerMode() & 2) != 0;
    }

    @Override
    public final String getPtoValue() {
        return ServerConfigManager.getInstance(PushServer.getInstance().getContext())
                .getValueByKey("PTO");
    }

    @Override
    public final byte[] decrypt(byte[] data) {
        try {
            byte[] key = ConnectParamManager.getInstance(PushServer.getInstance()
                    .getContext()).getParams().getSecretKey();

            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptData = cipher.doFinal(data);
            return decryptData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void promoteIp(int index) {
        IpCache.getInstance(PushServer.getInstance().getContext()).promoteIp(index);
    }

    /**
     * 返回设备id
     */
    @Override
    public final String getDeviceId() {
        String deviceId = AccountHelper.getInstance().getDeviceId();
        // Returns null when an account exists but its device id is empty. Otherwise the id is
        // returned as it is, which may be empty when there is no account.
        if (AccountHelper.getInstance().hasAccount() && TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return deviceId;
    }

    @Override
    public final String getSimInfo() {
        return DeviceInfo2.getSimInfo();
    }

    @Override
    public final boolean isAppSubscribed(String app) {
        AppSubscribeItem subscribeItem = SubscribeCache.getInstance(PushServer.getInstance().getContext()).getLatestByKey(app);
        // An app counts as subscribed only if a latest subscription record exists and
        // isAppVersionUnchanged accepts it for the current context.
        return subscribeItem != null && subscribeItem.isAppVersionUnchanged(PushServer.getInstance().getContext());
    }

    @Override
    public final boolean isSupportedTarget(int target) {
        // Only target types 1 and 3 are accepted; every other value returns false.
        return target == 3 || target == 1;
    }
}
