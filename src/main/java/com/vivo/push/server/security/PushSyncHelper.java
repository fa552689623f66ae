/*
 * Brings the push server's recorded state in line with the device and the installed apps by
 * sending commands through CommandSender. isSyncNeeded decides whether a pass is due: it compares
 * the ROM version with the version saved in PushPreferences and checks that the account and
 * subscription caches are non-empty. syncBuildVersion reports a changed ROM version.
 * syncCacheState binds the current push account, or unbinds all cached accounts when none is
 * signed in. syncPushApps works out which app subscriptions to add and which to remove, sending at
 * most one bind and one unbind command.
 */
package com.vivo.push.server.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.push.sender.CommandSender;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.pkgitem.PushPackageInfo;
import com.vivo.push.server.PushPackageUtils;
import com.vivo.push.server.account.AccountHelper;
import com.vivo.push.server.cache.AccountCache;
import com.vivo.push.server.cache.ServerConfigManager;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.cache.account.AccountItem;
import com.vivo.push.server.task.BindAppCommand;
import com.vivo.push.server.task.BindSystemAccountCommand;
import com.vivo.push.server.task.BindSystemVersionCommand;
import com.vivo.push.server.task.UnbindAppCommand;
import com.vivo.push.server.task.UnbindSystemAccountCommand;
import com.vivo.push.util.DeviceInfo2;
import com.vivo.push.util.PackageInfoUtils;
import com.vivo.push.util.PushPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步逻辑：
 * 1.检查是否存在账号和订阅
 * 2.检查push版本号与当前版本号是否不一致
 * 3.同步账号信息
 * 4.计算出SDK中的新订阅，同时检查现有订阅中已删除数据，发送到push
 */
public final class PushSyncHelper {

    /**
     * 存储宿主下已核对的build版本
     */
    private static final String BUILD_VERSION = "com.vivo.pushservice.build_version";

    /**
     * 获取宿主中存储到校验过的build本版
     * @param context 上下文
     * @return 存储的build的版本
     */
    private static String getBuildVersion(Context context) {
        // Returns null when no version has been stored yet.
        return PushPreferences.getInstance(context).getString(BUILD_VERSION, null);
    }
    
    /**
     * 判断是否需要进行信息同步
     * @param context 上下文
     * @return 是否需要同步
     */
    public static boolean isSyncNeeded(Context context) {
        // A missing stored version is null, which never equals the ROM string, so a first run
        // needs sync; an empty account cache or subscription cache also forces it.
        return !DeviceInfo2.getRomVersion().equals(getBuildVersion(context))
                || !AccountCache.getInstance(context).hasAccounts()
                || !SubscribeCache.getInstance(context).hasSubscribes();
    }

    /**
     * 同步build版本
     * @param context 上下文
     */
    public static void syncBuildVersion(Context context) {
        String buildVersion = getBuildVersion(context);
        String sysVersion = DeviceInfo2.getRomVersion();
        // Only a differing version is sent; this method does not store the new version, so
        // repeated calls send the command again while the stored value still differs.
        if (!sysVersion.equals(buildVersion)) {
            BindSystemVersionCommand syncCommand = new BindSystemVersionCommand();
            syncCommand.setSystemVersion(sysVersion);
            CommandSender.send(context, syncCommand);
        }
    }

    /**
     * 同步账号信息
     * @param context 上下文
     */
    public static void syncCacheState(Context context) {
        AccountCache accountCache = AccountCache.getInstance(context);
        // 未登录时，解绑所有账号
        if (!AccountHelper.getInstance().hasAccount()) {
            // With no signed-in account, every cached account is serialized and unbound in one
            // command; an empty serialization means there is nothing to unbind, and no command is
            // sent.
            String accountClients = accountCache.serializeAllAccounts();
            if (!TextUtils.isEmpty(accountClients)) {
                UnbindSystemAccountCommand syncCommand = new UnbindSystemAccountCommand();
                syncCommand.setAccountClients(accountClients);
                CommandSender.send(context, syncCommand);
            }
        } else {
            // SDK已登录，绑定当前Push账号
            String pushAccount = AccountHelper.getInstance().getDeviceId();
            // An empty device id skips binding entirely.
            if (!TextUtils.isEmpty(pushAccount)) {
                AccountItem accountItem = accountCache.getAccount(pushAccount);
                // 如果账号变更，发送绑定方法
                if (accountItem == null || !accountItem.getEnabled()) {
                    List<AccountItem> accounts = new ArrayList<>();
                    accounts.add(new AccountItem(pushAccount, true));
                    String accountClients = accountCache.serializeAccounts(accounts);
                    BindSystemAccountCommand syncCommand = new BindSystemAccountCommand();
                    syncCommand.setAccountClients(accountClients);
                    CommandSender.send(context, syncCommand);
                }
            }
        }
    }

    /**
     * 同步所有SDK应用的信息
     * @param context 上下文
     */
    public static void syncPushApps(Context context) {
        PushPackageUtils.getInstance();
        // Candidates are the packages with a push receiver, minus those excluded in the loop
        // below.
        ArrayList<String> packageNames = PushPackageUtils.findAllReceiverPackages(context);
        // 获取现有所有需要SDK订阅信息
        List<AppSubscribeItem> subscribeItems = new ArrayList<>();
        for (String pkg : packageNames) {
            PushPackageInfo packageInfo = PackageInfoUtils.getPushPackageInfo(context, pkg);
            // 跳过黑名单中或未开启push的应用
            if (packageInfo != null && packageInfo.isInBlackList() || !ServerConfigManager.getInstance(context).isEnablePush(pkg)) {
                continue;
            }
            try {
                subscribeItems.add(AppSubscribeItem.fromPackage(context, pkg));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        
        List<AppSubscribeItem> oldItems = new ArrayList<>();
        List<AppSubscribeItem> newItems = new ArrayList<>();
        // 获取每个应用的订阅数据
        for (AppSubscribeItem item : subscribeItems) {
            // Apps cached with an unchanged version are skipped; a version change drops the cached
            // entry and sends the app again as new, and uncached apps are new as well.
            AppSubscribeItem cacheItem = SubscribeCache.getInstance(context).getByName(item.getPkgName());
            if (cacheItem != null) {
                if (cacheItem.isAppVersionUnchanged(context)) {
                    // 如果当前应用版本无变化，不同步
                    continue;
                }
                // 已注册但版本变化，重新订阅
                newItems.add(item);
                SubscribeCache.getInstance(context).removeSubscribe(item);
            } else {
                // 没有注册信息，新增
                newItems.add(item);
            }
        }
        
        if (newItems.size() > 0) {
            // 发送新增的命令
            BindAppCommand syncCommand = new BindAppCommand();
            // All added or changed apps go out in a single bind command.
            syncCommand.setSdkClients(SubscribeCache.getInstance(context).serializeSubscribes(newItems));
            CommandSender.send(context, syncCommand);
        }
        
        // 在已有订阅中寻找已被删除的应用订阅
        List<AppSubscribeItem> registedSubscribes = SubscribeCache.getInstance(context).getAllSubscribes();
        // Unbind candidates are cached subscriptions that are disabled, or enabled but no longer
        // among the eligible apps; an enabled entry for an uninstalled package, for example, lands
        // here. Membership uses AppSubscribeItem equality.
        for (AppSubscribeItem item : registedSubscribes) {
            if (item.isEnabled() && !subscribeItems.contains(item)) {
                // 已注册，但未安装，或者禁用
                oldItems.add(item);
            } else {
                if (!item.isEnabled()) {
                    // 禁用状态
                    oldItems.add(item);
                }
            }
        }
        
        if (oldItems.size() > 0) {
            // 处理被删除的订阅信息
            UnbindAppCommand syncCommand = new UnbindAppCommand();
            // Removed or disabled subscriptions are unbound together in one command, sent after
            // the bind command.
            syncCommand.setSdkClients(SubscribeCache.getInstance(context).serializeSubscribes(oldItems));
            CommandSender.send(context, syncCommand);
        }
        
    }
}
