/*
 * Unsubscribes system accounts from their "oid/<openId>" topics. All parsed accounts are marked
 * disabled and written back to AccountCache in one replaceAccounts call. Then, only while MQTT is
 * connected, they are unsubscribed without a request id. When disconnected, the cache change
 * stands and no reconnect is requested.
 */
package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;
import com.vivo.push.server.cache.AccountCache;
import com.vivo.push.server.cache.account.AccountItem;
import com.vivo.push.server.mqtt.MqttAction;
import com.vivo.push.server.mqtt.MqttConnectionManager;
import com.vivo.push.util.Logger;

import java.util.List;

final class UnbindSystemAccountTask extends PushTask {

    UnbindSystemAccountTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        //1、获取待解订阅信息（accountClients）
        UnbindSystemAccountCommand command0 = (UnbindSystemAccountCommand) command;
        String accountClientsStr = command0.getAccountClients();
        //2、数据库取对应信息
        List<AccountItem> unsubscribes =
                AccountCache.getInstance(context).parseAccounts(accountClientsStr);
        if (unsubscribes != null && unsubscribes.size() > 0) {
            for (AccountItem item : unsubscribes) {
                item.setEnabled(false);
            }
            AccountCache.getInstance(context).replaceAccounts(unsubscribes);
        } else {
            Logger.error(context, "需要解订阅的账户信息不存在！");
            // An empty or unparsable list stops here, before the connection is checked.
            return;
        }

        //3、拼接topic
        MqttConnectionManager manager = MqttConnectionManager.getInstance(context);
        if (manager.isConnected()) {
            int length = unsubscribes.size();
            String[] topics = new String[length];
            for (int i = 0; i < length; i++) {
                // Example: open ids a and b give ["oid/a", "oid/b"], passed with the items in the
                // same order.
                topics[i] = "oid/" + unsubscribes.get(i).getOpenId();
            }
            MqttAction.getInstance(context).unsubscribe(null, topics, unsubscribes.toArray());
        }
    }
}
