/*
 * Unsubscribes apps from their "app/<appId>" topics. Targets come from the serialized client list
 * or, when that is empty, from the cached record of the named package. Each target is marked
 * disabled in SubscribeCache before any network step. With no targets, a reply is still sent to
 * the named package, using an app id read from that package's own context. Topic unsubscription
 * runs only while MQTT is connected; otherwise a ConnectCommand is queued, and the cache stays
 * updated.
 */
package com.vivo.push.server.task;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.sender.CommandSender;
import com.vivo.push.client.command.UnsubscribeCommand;
import com.vivo.push.command.PushCommand;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.config.ClientAccount;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.connect.ConnectParamManager;
import com.vivo.push.server.mqtt.MqttAction;
import com.vivo.push.server.mqtt.MqttConnectionManager;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

final class UnbindAppTask extends PushTask {

    UnbindAppTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        //1、获取待解订阅信息（appId，pkgname）
        UnbindAppCommand command0 = (UnbindAppCommand) command;
        String sdkClientsStr = command0.getSdkClients();
        String packageName = command0.getPackageName();
        List<AppSubscribeItem> unsubscribes = new ArrayList<AppSubscribeItem>();
        // The client list takes priority here, which is the reverse of BindAppTask's order.
        if (!TextUtils.isEmpty(sdkClientsStr)) {
            //2、数据库取对应信息
            unsubscribes =
                    SubscribeCache.getInstance(context).parseSubscribes(sdkClientsStr);
        } else if (!TextUtils.isEmpty(packageName)) {
            AppSubscribeItem item = SubscribeCache.getInstance(context).getByName(packageName);
            // Only a cached package is added; an uncached one falls through to the reply-only
            // branch below.
            if (item != null) {
                unsubscribes.add(item);
            }
        }
        if (unsubscribes != null && unsubscribes.size() > 0) {
            for (AppSubscribeItem item : unsubscribes) {
                // The cache is updated first, so the disabled state is stored even when the
                // connection is down and the topic unsubscribe is skipped.
                item.setEnabled(false);
                SubscribeCache.getInstance(context).updateSubscribe(item);
            }
        } else {
            Logger.warn(context, "需要解订阅的应用信息不存在！");
            //缓存中无记录时，仍通知客户端解订阅结果
            if (!TextUtils.isEmpty(packageName)) {
                ClientAccount clientConfig =
                        ConnectParamManager.getInstance(context).getParams();
                UnsubscribeCommand unsubscribeCommand = new UnsubscribeCommand();
                try {
                    // Reading the app id needs the target package's context. If that fails, the
                    // exception is printed and the reply goes out without an app id.
                    Context foreignContext =
                            context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                    unsubscribeCommand.setAppId(PackageUtils.getAppId(foreignContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (clientConfig != null) {
                    unsubscribeCommand.setClientId(clientConfig.getClientId());
                }
                unsubscribeCommand.setResultCode(1);
                //将命令下发到客户端
                CommandSender.send(context, unsubscribeCommand,
                        "com.vivo.pushservice.action.RECEIVE", packageName);
            }
            // Returns whether or not a reply was sent, so no reconnect is requested on this path.
            return;
        }

        //3、拼接topic
        MqttConnectionManager manager = MqttConnectionManager.getInstance(context);
        if (!manager.isConnected()) {
            sendCommand(new ConnectCommand());
            return;
        }
        int length = unsubscribes.size();
        if (length <= 0) {
            return;
        }
        String[] topics = new String[length];
        for (int i = 0; i < length; i++) {
            topics[i] = "app/" + unsubscribes.get(i).getAppId();
        }
        MqttAction.getInstance(context).unsubscribe(command0.getRequestId(), topics, unsubscribes.toArray());
    }
}
