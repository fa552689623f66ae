/*
 * Subscribes a package to its tag topics. The package's record comes from SubscribeCache or, if
 * absent, from the installed package. Each tag becomes "tag/<tag>", and MqttAction subscribes the
 * topics under the command's request id. A ConnectCommand is queued afterwards in every case
 * except an empty tag list.
 */
package com.vivo.push.server.task;

import android.content.pm.PackageManager;

import com.vivo.push.command.PushCommand;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.mqtt.MqttAction;

import java.util.List;

final class BindTagTask extends PushTask {

    BindTagTask(PushCommand command) {
        super(command);
    }

    @Override
    protected void doTask(PushCommand command) {
        //1、获取待订阅信息（targetTag，pkgname）
        BindTagCommand command0 = (BindTagCommand) command;
        String packageName = command0.getPackageName();
        List<String> tags = command0.getTags();
        String[] tTags = new String[tags.size()];
        tags.toArray(tTags);
        //2、数据库取对应信息
        AppSubscribeItem item = SubscribeCache.getInstance(context).getByName(packageName);
        if (item == null) {
            try {
                item = AppSubscribeItem.fromPackage(context, packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        //3、拼接topic
        if (item != null) {
            int length = tTags.length;
            if (length <= 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                // Example: tags ["news", "sport"] become ["tag/news", "tag/sport"]; the command's
                // own list is left as it was.
                tTags[i] = "tag/" + tTags[i];
            }
            MqttAction.getInstance(context).subscribe(command0.getRequestId(), tTags, item);
        }
        sendCommand(new ConnectCommand());
    }
}
