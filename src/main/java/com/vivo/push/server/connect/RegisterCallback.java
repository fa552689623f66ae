/*
 * Handles the parsed registration reply for ConnectParamManager. A list of exactly three strings
 * is taken as client id, channel id and channel token, and the chain moves on to the address
 * request. A null or differently sized result reports failure through onConnectParamPrepared.
 */
package com.vivo.push.server.connect;

import android.content.Context;

import com.vivo.push.config.connect.ResultListener;
import com.vivo.push.util.Logger;
import com.vivo.push.util.TraceUtils;

import java.util.ArrayList;

final class RegisterCallback implements ResultListener {
    final ConnectParamManager manager;
    
    RegisterCallback(ConnectParamManager connectParamManager) {
        this.manager = connectParamManager;
    }
    
    @Override
    public final void onResult(Object obj) {
        Context context = this.manager.context;
        TraceUtils.trace("ConnectParamManager_onParse");
        if (obj == null) {
            Logger.showError(this.manager.context, "获取注册信息失败！");
            this.manager.isGetDataSucc = false;
            this.manager.onConnectParamPrepared();
        } else if (((ArrayList) obj).size() == 3) {
            Logger.showInfo(this.manager.context, "获取注册信息成功。");
            this.manager.clientAccount.setClientId((String) ((ArrayList) obj).get(0));
            this.manager.clientAccount.setChannelId((String) ((ArrayList) obj).get(1));
            this.manager.clientAccount.setChannelToken((String) ((ArrayList) obj).get(2));
            // Clearing hasRegisterInfo makes requestIps query the server instead of using cached
            // addresses, and tells IpCallback that these values are new and still need saving.
            this.manager.hasRegisterInfo = false;
            this.manager.requestIps();
        } else {
            Logger.showError(this.manager.context, "获取注册信息失败！basicInfoList.size() = " + ((ArrayList) obj).size());
            this.manager.isGetDataSucc = false;
            this.manager.onConnectParamPrepared();
        }
    }
}
