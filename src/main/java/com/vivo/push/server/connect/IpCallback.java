package com.vivo.push.server.connect;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.config.connect.ResultListener;
import com.vivo.push.server.cache.IpCache;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PushPreferences;
import com.vivo.push.util.TraceUtils;

import java.util.ArrayList;
import java.util.List;

final class IpCallback implements ResultListener {
    final ConnectParamManager manager;
    
    IpCallback(ConnectParamManager connectParamManager) {
        this.manager = connectParamManager;
    }
    
    @Override
    public final void onResult(Object obj) {
        Context context = this.manager.context;
        TraceUtils.trace("ConnectParamManager_onParse");
        if (obj == null) {
            Logger.showError(this.manager.context, "获取ip失败！");
            this.manager.isGetDataSucc = false;
            this.manager.onConnectParamPrepared();
        } else if (((ArrayList) obj).size() != 3) {
            Logger.showError(this.manager.context, "ip校验失败！ipInfoList.size() = " + ((ArrayList) obj).size());
            this.manager.isGetDataSucc = false;
            this.manager.onConnectParamPrepared();
        } else {
            String str = (String) ((ArrayList) obj).get(0);
            String str2 = (String) ((ArrayList) obj).get(1);
            String str3 = (String) ((ArrayList) obj).get(2);
            // The code defaults to 1 when the second item is empty or not a number, so such
            // replies count as success codes and still need a valid signature.
            int resultCode = 1;
            try {
                if (!TextUtils.isEmpty(str2)) {
                    resultCode = Integer.parseInt(str2);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // If syncType is already 1, a further registration is not attempted and the round
            // fails. Otherwise syncType is set to 1 and hasRegisterInfo is cleared before
            // requestRegisterInfo, so the registration request actually goes out with st=1.
            if (resultCode != 1) {
                if (this.manager.syncType == 1) {
                    Logger.showInfo(this.manager.context, "server give wrong data");
                    Logger.showError(this.manager.context, "ip校验失败！服务器返回类型错误。");
                    this.manager.isGetDataSucc = false;
                    this.manager.onConnectParamPrepared();
                    return;
                }
                Logger.showInfo(this.manager.context, "need to register again");
                Logger.showError(this.manager.context, "ip校验失败！需要重新注册。");
                this.manager.hasRegisterInfo = false;
                this.manager.syncType = 1;
                this.manager.requestRegisterInfo();
            } else if (TextUtils.isEmpty(str)) {
                Logger.showError(this.manager.context, "获取ip失败！ip数据为空。");
                this.manager.isGetDataSucc = false;
                this.manager.onConnectParamPrepared();
            } else {
                String channelToken = this.manager.clientAccount.getChannelToken();
                // The signed text is the address string with semicolons removed, followed by the
                // code: for "h1:80;h2:81" and "1" it is "h1:80h2:811". The channel token acts as
                // the RSA public key.
                boolean isVerifySucc = ConnectParamManager.verifySignature(str.replace(";", "") + str2, channelToken, str3);
                Logger.logDebug("http", "isVerifySucc1=" + isVerifySucc);
                if (isVerifySucc) {
                    Logger.showInfo(this.manager.context, "获取ip成功。");
                    // Fresh registration data from RegisterCallback is persisted only now that the
                    // reply has verified against its token.
                    if (!this.manager.hasRegisterInfo) {
                        this.manager.saveClientId(this.manager.clientAccount.getClientId());
                        this.manager.saveChannelId(this.manager.clientAccount.getChannelId());
                        this.manager.saveChannelToken(channelToken);
                    }
                    List<String> ipList = new ArrayList<>();
                    if (!TextUtils.isEmpty(str)) {
                        String[] ips = str.split(";");
                        int length = ips.length;
                        for (int i = 0; i < length; i++) {
                            ipList.add("tcp://" + ips[i]);
                        }
                    }
                    IpCache.getInstance(this.manager.context).setIps(ipList);
                    PushPreferences.getInstance(this.manager.context).putInt("com.vivo.push.ips_attempts", 0);
                    this.manager.isGetDataSucc = true;
                    this.manager.onConnectParamPrepared();
                } else if (this.manager.hasRegisterInfo) {
                    this.manager.hasRegisterInfo = false;
                    this.manager.requestRegisterInfo();
                } else {
                    Logger.showError(this.manager.context, "获取ip失败！token校验失败。");
                    Logger.showInfo(this.manager.context, "get ips request error");
                    this.manager.isGetDataSucc = false;
                    this.manager.onConnectParamPrepared();
                }
            }
        }
    }
}
