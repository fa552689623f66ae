/*
 * Subscribes system accounts to their "oid/<openId>" topics. The serialized account list is parsed
 * through AccountCache, and each account is checked only while MQTT is connected. Enabled cached
 * accounts are skipped, disabled ones are removed from the cache and re-enabled, and unknown ones
 * get a new item. The collected topics and items are subscribed in a single call with no request
 * id; when disconnected nothing happens and no ConnectCommand is sent.
 */
package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;
import com.vivo.push.server.cache.AccountCache;
import com.vivo.push.server.cache.account.AccountItem;
import com.vivo.push.server.mqtt.MqttAction;
import com.vivo.push.server.mqtt.MqttConnectionManager;
import com.vivo.push.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class BindSystemAccountTask extends PushTask {

    BindSystemAccountTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        //1、获取待订阅信息（openId）
        BindSystemAccountCommand command0 = (BindSystemAccountCommand) command;
        String accountClientsStr = command0.getAccountClients();
        //2、数据库取对应信息
        List<AccountItem> subscribesTemp =
                AccountCache.getInstance(context).parseAccounts(accountClientsStr);
        if (subscribesTemp != null && subscribesTemp.size() > 0) {
            MqttConnectionManager manager = MqttConnectionManager.getInstance(context);
            if (manager.isConnected()) {
                int length = subscribesTemp.size();
                List<AccountItem> subscribes = new ArrayList<AccountItem>();
                List<String> toSubscribeTopics = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    AccountItem origin = subscribesTemp.get(i);
                    String openid = origin.getOpenId();
                    //判断是否已经订阅过，没有则新建
                    AccountItem item =
                            AccountCache.getInstance(context).getAccount(openid);
                    if (item == null) {
                        // A fresh item is built from the open id alone, not from the parsed entry.
                        item = new AccountItem(openid);
                    } else {
                        if (item.getEnabled()) {
                            continue;
                        } else {
                            //移除老数据
                            AccountCache.getInstance(context).removeAccount(item);
                        }
                    }
                    //处于解订阅状态则只修改为订阅即可
                    item.setEnabled(true);
                    //拼装topic
                    toSubscribeTopics.add("oid/" + openid);
                    // Example: open ids a and b, with a already enabled, produce topics ["oid/b"]
                    // and items [b] at matching indexes.
                    subscribes.add(item);
                }

                //3、拼接topic
                if (toSubscribeTopics.size() > 0) {
                    MqttAction.getInstance(context).subscribe(null,
                            toSubscribeTopics.toArray(new String[toSubscribeTopics.size()]), subscribes.toArray());
                }
            }
        } else {
            Logger.error(context, "需要订阅的账户信息不存在！");
        }
    }
}
