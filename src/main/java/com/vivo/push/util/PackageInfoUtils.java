package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.push.pkgitem.ConfigItem;
import com.vivo.push.pkgitem.PushPackageInfo;
import com.vivo.push.server.PushPackageUtils;
import com.vivo.push.server.cache.ServerConfigManager;

import java.util.Arrays;

public final class PackageInfoUtils {
    private PackageInfoUtils() {
    }

    /**
     * The package that should run the push service: of the packages with a push receiver, the one
     * with the highest push sdk version that is not black-listed (the first found on a tie), else
     * null.
     */
    public static PushPackageInfo getPushPackage(Context context) {
        PushPackageInfo best = null;
        for (String pkg : PushPackageUtils.findAllClientPushPackages(context)) {
            PushPackageInfo info = getPushPackageInfo(context, pkg);
            if (info != null && !info.isInBlackList() && (best == null || info.getPushVersion() > best.getPushVersion())) {
                best = info;
            }
        }
        return best;
    }

    /**
     * Push sdk version, app version, black-list state (config "BL" lists black-listed sdk versions)
     * and push switch of the package; null when it is not installed.
     */
    public static PushPackageInfo getPushPackageInfo(Context context, String pkg) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            PushPackageInfo info = new PushPackageInfo(pkg);
            info.setPushVersion(PackageUtils.getSdkVersion(context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY)));
            info.setPackageVersion(packageInfo.versionCode);
            info.setPackageVersionName(packageInfo.versionName);
            ServerConfigManager configs = ServerConfigManager.getInstance(context);
            ConfigItem blackList = configs.getConfigByKey("BL");
            info.setInBlackList(blackList != null && blackList.getValue() != null
                    && Arrays.asList(blackList.getValue().split(",")).contains(String.valueOf(info.getPushVersion())));
            info.setPushEnable(configs.isEnablePush(pkg));
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("PackageInfoUtils", "no package " + pkg);
            return null;
        }
    }
}
