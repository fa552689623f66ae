/*
 * Maps a retry error code to a recovery step and returns whether the code was recognised. Nearly
 * every path disconnects MQTT and sends ReporterCommand 1003 with the code as logContent. Code -1
 * then resets the scheduler and stops the service, and 4 cancels it and stops the service. Code 1
 * schedules a retry, 2 drops the first cached IP before retrying, and 3 clears the stored client
 * info before retrying. Code -2 clears all retry state, 5 adds this package's id to the "BL"
 * blacklist and then clears state, and any other code retries and returns false. Timing is left to
 * AlarmRetrySender.
 */
package com.vivo.push.server.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.sender.CommandSender;
import com.vivo.push.pkgitem.ConfigItem;
import com.vivo.push.pkgitem.PushPackageInfo;
import com.vivo.push.server.PushPackageUtils;
import com.vivo.push.server.cache.IpCache;
import com.vivo.push.server.cache.ServerConfigManager;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.connect.ConnectParamManager;
import com.vivo.push.server.task.ReporterCommand;
import com.vivo.push.server.task.StopServiceCommand;
import com.vivo.push.server.task.SyncCommand;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushPreferences;
import com.vivo.push.util.TraceUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 异常处理对应策略
 */
public final class MqttRetryHandler {

    private static String TAG = "RetryAction";
    private Context context;
    /**
     * Lazily created singleton; getInstance is synchronized, so only one handler and one
     * AlarmRetrySender exist.
     */
    private static MqttRetryHandler instance;

    private AlarmRetrySender retrySender;

    private MqttRetryHandler(Context context) {
        // The application context is kept, so the long-lived singleton does not hold a
        // shorter-lived component.
        this.context = context.getApplicationContext();
        retrySender = new AlarmRetrySender(this.context);
    }

    public synchronized static MqttRetryHandler getInstance(Context context) {
        if (instance == null) {
            instance = new MqttRetryHandler(context);
        }
        return instance;
    }

    public final void cancelRetry() {
        retrySender.cancel();
    }

    public final void startRetry() {
        retrySender.start();
    }

    public final boolean retry(int errorCode) {

        TraceUtils.trace("retryByCode");
        Logger.d(TAG, "--RetryAction retry Code is : " + errorCode);
        // Every code except -1 raises the stored ips_attempts counter, including -2 and 5. For
        // example, a counter at 2 followed by code 2 becomes 3.
        if (errorCode != -1) {
            PushPreferences.getInstance(context).putInt("com.vivo.push.ips_attempts",
                    PushPreferences.getInstance(context)
                            .getInt("com.vivo.push.ips_attempts", 0) + 1);
        }
        switch (errorCode) {
            case -1: {
                // Disconnect and report share one try block, so a failure there is printed and
                // does not stop the recovery step below.
                try {
                    MqttAction.getInstance(context).disconnect();
                    ReporterCommand command = new ReporterCommand(1003L);
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("logContent", String.valueOf(errorCode));
                    command.setExtras(extra);
                    CommandSender.send(context, command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike code 4, this path resets the scheduler rather than cancelling it before
                // stopping the service.
                retrySender.reset();
                // 停止服务
                StopServiceCommand command = new StopServiceCommand(context.getPackageName());
                CommandSender.send(context, command);
                return true;
            }
            case 1: {
                try {
                    MqttAction.getInstance(context).disconnect();
                    ReporterCommand command = new ReporterCommand(1003L);
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("logContent", String.valueOf(errorCode));
                    command.setExtras(extra);
                    CommandSender.send(context, command);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                retrySender.retry(errorCode);
                return true;
            }
            // 切换ip
            case 2: {
                try {
                    MqttAction.getInstance(context).disconnect();
                    ReporterCommand command = new ReporterCommand(1003L);
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("logContent", String.valueOf(errorCode));
                    command.setExtras(extra);
                    CommandSender.send(context, command);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 删除第一个ip
                IpCache.getInstance(context).removeFirstIp();
                // The first IP is removed before scheduling, so the next attempt starts from the
                // following cached address.
                retrySender.retry(errorCode);
                return true;
            }
            // 清空本地的账号信息
            case 3: {
                try {
                    MqttAction.getInstance(context).disconnect();
                    ReporterCommand command = new ReporterCommand(1003L);
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("logContent", String.valueOf(errorCode));
                    command.setExtras(extra);
                    CommandSender.send(context, command);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Empty strings are passed to updateClientInfo before the retry is scheduled.
                ConnectParamManager.getInstance(context).updateClientInfo("", "");
                retrySender.retry(errorCode);
                return true;
            }
            // 停止服务
            case 4: {

                try {
                    MqttAction.getInstance(context).disconnect();
                    ReporterCommand command = new ReporterCommand(1003L);
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("logContent", String.valueOf(errorCode));
                    command.setExtras(extra);
                    CommandSender.send(context, command);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Retries are cancelled here, whereas code -1 resets them.
                retrySender.cancel();
                // 停止服务
                StopServiceCommand command = new StopServiceCommand(context.getPackageName());
                CommandSender.send(context, command);

                return true;
            }
            // 停止重试
            case -2: {
                // No separate disconnect is needed here because clearRetryState disconnects and
                // reports with logContent "-2".
                clearRetryState();
                return true;
            }
            // BlackList 服务黑名单
            case 5: {
                // 加入黑名单
                ConfigItem item = ServerConfigManager.getInstance(context).getConfigByKey("BL");
                // The id stored in the BL list is the value returned by
                // PackageUtils.getSdkVersion.
                long pkgOuid = PackageUtils.getSdkVersion(context);

                // BL holds comma-separated numeric ids. For example, with "12,34" and id 56 the
                // value becomes "12,34,56", while id 34 leaves it unchanged. Empty or non-numeric
                // entries are skipped, and a missing or blank value is replaced by the id alone.
                if (item == null || item.getValue() == null || item.getValue().trim().length() <= 0) {
                    item = new ConfigItem("BL", String.valueOf(pkgOuid));
                    ServerConfigManager.getInstance(context).addConfig(item);

                } else {

                    String list = item.getValue();
                    String[] blackList = list.split(",");
                    boolean needAdd = true;
                    for (String pkg : blackList) {
                        try {
                            if (!TextUtils.isEmpty(pkg) && Long.parseLong(pkg) == pkgOuid) {
                                needAdd = false;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    if (needAdd) {
                        item.setValue(list + "," + pkgOuid);
                        ServerConfigManager.getInstance(context).addConfig(item);
                    }
                }

                // 删除服务器订阅信息
                SubscribeCache.getInstance(context).removeByIds(Collections.singletonList(String.valueOf(pkgOuid)));
                // 清除所有的状态
                clearRetryState();
                return true;
            }
            // Unknown codes still disconnect, report and schedule a retry, but this is the only
            // branch that returns false.
            default: {
                try {
                    MqttAction.getInstance(context).disconnect();
                    ReporterCommand command = new ReporterCommand(1003L);
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("logContent", String.valueOf(errorCode));
                    command.setExtras(extra);
                    CommandSender.send(context, command);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                retrySender.retry(errorCode);
                return false;
            }
        }
    }

    /**
     * Resets the scheduler, disconnects and reports "-2". It then sends a SyncCommand to the push
     * service package when that package exists and is not blacklisted, and a StopServiceCommand to
     * every other push package.
     */
    private void clearRetryState() {

        retrySender.reset();

        try {
            MqttAction.getInstance(context).disconnect();
            ReporterCommand command = new ReporterCommand(1003L);
            HashMap<String, String> extra = new HashMap<>();
            extra.put("logContent", "-2");
            command.setExtras(extra);
            CommandSender.send(context, command);

        } catch (Exception e) {
            e.printStackTrace();
        }


        PushPackageInfo service = PushPackageUtils.getPushService(context);
        String targetPkg = null;
        // targetPkg stays null when there is no service or it is blacklisted, and in that case
        // every push package receives a stop command.
        if (service != null && !service.isInBlackList()) {
            targetPkg = service.getPackageName();
        }

        if (!TextUtils.isEmpty(targetPkg)) {

            SyncCommand syncCommand = new SyncCommand();
            CommandSender.send(context, targetPkg, syncCommand);
        }

        List<String> uidList = PackageUtils.getPushPackages(context);
        if (uidList.size() > 0) {
            for (String targetPackage : uidList) {
                if (targetPkg != null && targetPackage.equals(targetPkg)) {
                    continue;
                } else {
                    StopServiceCommand stopService = new StopServiceCommand(targetPackage);
                    CommandSender.send(context, targetPackage, stopService);
                }
            }
        }

    }

    /**
     * Pausing and resuming are delegated entirely to the retry sender, and neither touches the
     * connection or the attempt counter.
     */
    public final void pauseRetry() {
        retrySender.pause();
    }

    public final void resumeRetry() {
        retrySender.resume();
    }
}
