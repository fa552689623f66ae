/*
 * Subscribes one or more apps to their "app/<appId>" topics. doTask builds the candidate list
 * either from a single installed package or, if no package name is given, from the serialized
 * client list. Each candidate is checked against SubscribeCache, and apps already cached with an
 * unchanged version get an immediate reply instead of a new subscription. The remaining apps are
 * subscribed through MqttAction only while the MQTT connection is up; otherwise a ConnectCommand
 * is queued and nothing is subscribed in this run.
 */
package com.vivo.push.server.task;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.push.sender.CommandSender;
import com.vivo.push.client.command.SubscribeCommand;
import com.vivo.push.command.PushCommand;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.config.ClientAccount;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.connect.ConnectParamManager;
import com.vivo.push.server.mqtt.MqttAction;
import com.vivo.push.server.mqtt.MqttConnectionManager;
import com.vivo.push.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class BindAppTask extends PushTask {

    BindAppTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        //1、获取待订阅信息（appId，pkgname）
        BindAppCommand command0 = (BindAppCommand) command;
        String packageName = command0.getPackageName();
        String sdkClientsStr = command0.getSdkClients();
        List<AppSubscribeItem> subscribes = new ArrayList<AppSubscribeItem>();
        // A package name takes priority over the client list; the list is read only when the name
        // is empty.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // An uninstalled package leaves the list empty, which falls through to the error
                // branch below.
                subscribes.add(AppSubscribeItem.fromPackage(context, packageName));
            } catch (PackageManager.NameNotFoundException e) {
                // 包名不存在，不处理
            }
        } else if (!TextUtils.isEmpty(sdkClientsStr)) {
            //2、数据库取对应信息
            subscribes =
                    SubscribeCache.getInstance(context).parseSubscribes(sdkClientsStr);
        }
        if (subscribes != null && subscribes.size() > 0) {
            List<AppSubscribeItem> topicList = new ArrayList<AppSubscribeItem>();
            for (AppSubscribeItem item : subscribes) {
                AppSubscribeItem cache =
                        SubscribeCache.getInstance(context).getByName(item.getPkgName());
                if (cache == null) {
                    topicList.add(item);
                } else {
                    // A cached app whose version changed is subscribed again: its stale cache
                    // entry is removed so the new subscription replaces it.
                    if (!cache.isAppVersionUnchanged(context)) {
                        topicList.add(item);
                        SubscribeCache.getInstance(context).removeSubscribe(cache);
                        continue;
                    }
                    //已订阅且版本未变，直接通知客户端订阅结果
                    ClientAccount clientConfig =
                            ConnectParamManager.getInstance(context).getParams();
                    SubscribeCommand subscribeCommand = new SubscribeCommand();
                    subscribeCommand.setAppId(cache.getAppId());
                    if (clientConfig != null) {
                        subscribeCommand.setClientId(clientConfig.getClientId());
                    }
                    // The reply reuses the cached app id and adds the client id only when
                    // connection parameters are available. It is addressed to the cached package
                    // name.
                    subscribeCommand.setResultCode(1);
                    //将命令下发到客户端
                    CommandSender.
                            send(context, subscribeCommand, "com.vivo.pushservice.action.RECEIVE", cache.getPkgName());
                }
            }
            MqttConnectionManager manager = MqttConnectionManager.getInstance(context);
            // The replies to already-subscribed apps above go out even when disconnected; only the
            // new subscriptions wait for the connection.
            if (!manager.isConnected()) {
                sendCommand(new ConnectCommand());
                return;
            }
            int length = topicList.size();
            if (length <= 0) {
                return;
            }
            String[] topicArray = new String[length];
            for (int i = 0; i < length; i++) {
                // Example: an app id of 123 yields the topic "app/123". topicArray and the items
                // passed alongside it share the same index order.
                topicArray[i] = "app/" + topicList.get(i).getAppId();
            }
            //3、拼接topic
            MqttAction.getInstance(context).subscribe(command0.getRequestId(), topicArray, topicList.toArray());
        } else {
            // Also reached when the client list parses to null or empty, or when both the name and
            // the list are empty. A ConnectCommand is still queued if disconnected.
            Logger.error(context, "需要订阅的应用信息不存在！");
            MqttConnectionManager manager = MqttConnectionManager.getInstance(context);
            if (!manager.isConnected()) {
                sendCommand(new ConnectCommand());
                return;
            }
        }
    }
}
