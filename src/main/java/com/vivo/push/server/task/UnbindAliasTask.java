/*
 * Unsubscribes a package from its alias topics. The package's record is taken from SubscribeCache
 * or built from the installed package, each alias becomes "ali/<alias>", and MqttAction
 * unsubscribes the topics under the command's request id. Unlike binding, an empty alias list is
 * still passed on, and a ConnectCommand is queued at the end.
 */
package com.vivo.push.server.task;

import android.content.pm.PackageManager;

import com.vivo.push.command.PushCommand;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.mqtt.MqttAction;

import java.util.List;

final class UnbindAliasTask extends PushTask {

    UnbindAliasTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        //1、获取待解订阅信息（targetTag，pkgname）
        UnbindAliasCommand command0 = (UnbindAliasCommand) command;
        String packageName = command0.getPackageName();
        List<String> tags = command0.getTags();
        String[] tTags = new String[tags.size()];
        tags.toArray(tTags);
        //2、数据库取对应信息
        AppSubscribeItem item = SubscribeCache.getInstance(context).getByName(packageName);
        if (item == null) {
            try {
                // An uninstalled package leaves item null, so nothing is unsubscribed but the
                // ConnectCommand is still queued.
                item = AppSubscribeItem.fromPackage(context, packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        //3、拼接topic
        if (item != null) {
            int length = tTags.length;
            for (int i = 0; i < length; i++) {
                tTags[i] = "ali/" + tTags[i];
            }
            MqttAction.getInstance(context).unsubscribe(command0.getRequestId(), tTags, item);
        }
        sendCommand(new ConnectCommand());
    }
}
