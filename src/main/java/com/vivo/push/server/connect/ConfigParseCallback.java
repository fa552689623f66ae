/*
 * Handles the parsed result of a configuration request made by ConnectConfigManager. It checks a
 * signature when the client is registered, stores and applies the returned config map, and removes
 * blacklisted subscriptions. It then chooses the next connection step. The manager's context and
 * verifyInfo are read here, while the identity comes from the ConnectParamManager singleton, whose
 * channel token serves as the verification key. At most one command or app sync follows a stored
 * config, depending on which push package is judged most suitable and on the MQTT connection
 * state.
 */
package com.vivo.push.server.connect;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.config.ClientAccount;
import com.vivo.push.config.connect.ResultListener;
import com.vivo.push.sender.CommandSender;
import com.vivo.push.pkgitem.PushPackageInfo;
import com.vivo.push.server.PushPackageUtils;
import com.vivo.push.server.cache.ServerConfigManager;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.mqtt.MqttConnectionManager;
import com.vivo.push.server.security.PushSyncHelper;
import com.vivo.push.server.task.ConnectCommand;
import com.vivo.push.server.task.RetryCommand;
import com.vivo.push.util.ConfigSyncUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.TraceUtils;

import java.util.Arrays;
import java.util.Map;

final class ConfigParseCallback implements ResultListener {
    final ConnectConfigManager manager;
    
    ConfigParseCallback(ConnectConfigManager connectConfigManager) {
        this.manager = connectConfigManager;
    }
    
    @Override
    public final void onResult(Object obj) {
        Context context = this.manager.context;
        TraceUtils.trace("ConnectConfigManager_onParse");
        // A null result means the request or its parsing failed, so nothing is stored and no
        // connection step is taken.
        if (obj == null) {
            Logger.showError(this.manager.context, "获取配置失败!");
            return;
        }
        ClientAccount clientAccount = ConnectParamManager.getInstance(this.manager.context).getParams();
        String clientId = clientAccount.getClientId();
        String channelToken = clientAccount.getChannelToken();
        // Verification runs only when both client id and channel token are present, so a client
        // that is not yet registered applies the config without a check. The signed data is the
        // client id followed by the verify content, and the channel token is used as the RSA
        // public key.
        if (!(TextUtils.isEmpty(clientId) || TextUtils.isEmpty(channelToken))) {
            boolean verifySignature = ConnectParamManager.verifySignature(clientId + this.manager.verifyInfo.getContent(), channelToken, this.manager.verifyInfo.getSignature());
            Logger.logDebug("http", "config onParse, isVerifySucc = " + verifySignature);
            if (!verifySignature) {
                Logger.showError(this.manager.context, "获取配置失败！校验失败");
                return;
            }
        }
        Map map = (Map) obj;
        // A failed signature check has already returned above, so configs are stored and applied
        // only after they pass or when no check was possible.
        ServerConfigManager.getInstance(this.manager.context).setConfigs(map);
        Logger.showInfo(this.manager.context, "获取配置成功:" + obj);
        ConfigSyncUtils.applyConfigs(this.manager.context);
        // BL holds comma-separated subscription ids; for example "a,b" removes the entries with
        // ids a and b, while a missing or empty value removes nothing.
        String str = (String) map.get("BL");
        if (!TextUtils.isEmpty(str)) {
            SubscribeCache.getInstance(this.manager.context).removeByIds(Arrays.asList(str.split(",")));
        }
        PushPackageUtils.getInstance();
        PushPackageInfo pushService = PushPackageUtils.getPushService(this.manager.context);
        // The branches below act on the most suitable push package. If none is found, only a
        // warning is shown. A blacklisted one sends RetryCommand(-1). If this app's own package is
        // chosen, an existing MQTT connection triggers an app sync and otherwise a connect
        // command. Any other package sends RetryCommand(-2).
        if (pushService == null) {
            Logger.logMessage("ConnectConfigManager", "config onParse, but suitable pkg is null!");
            Logger.showWarning(this.manager.context, "获取配置成功但最优版本为空！");
        } else if (pushService.isInBlackList()) {
            CommandSender.send(this.manager.context, new RetryCommand(-1));
        } else if (this.manager.context.getPackageName().equals(pushService.getPackageName())) {
            MqttConnectionManager.getInstance(this.manager.context);
            if (MqttConnectionManager.isConnected()) {
                PushSyncHelper.syncPushApps(this.manager.context);
            } else {
                CommandSender.send(this.manager.context, new ConnectCommand());
            }
        } else {
            CommandSender.send(this.manager.context, new RetryCommand(-2));
        }
    }
}
