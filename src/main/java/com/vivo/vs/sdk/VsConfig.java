/*
 * Sets up the SDK on an Application and opens its main screen. init runs three stages in order:
 * base components, common services, then the main, game and mine module applications. Later stages
 * run after BaseApplication and ActivityStack are initialised.
 */
package com.vivo.vs.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.vivo.vs.core.apiservice.upgrade.UpgradeFactory;
import com.vivo.vs.core.apiservice.upgrade.UpgradeInterface;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.base.IApplication;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.unite.report.DataReportCompat;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.unite.utils.CommonHelpers;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.game.GameApplicationImpl;
import com.vivo.vs.main.MainApplicationImpl;
import com.vivo.vs.main.module.main.MainActivity;
import com.vivo.vs.mine.MineApplicationImpl;
import com.xuhao.android.libsocket.sdk.OkSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class VsConfig {
    private static final byte[] lock = new byte[0];
    private List<IApplication> applications = new ArrayList<>();
    /**
     * All three methods are empty, so any upgrade work routed to this provider does nothing.
     */
    private UpgradeInterface upgradeCallback = new UpgradeInterface() {
        @Override
        public void initUpgrade() {
        }

        @Override
        public void versionUpgradeCheck(Context context, int checkType) {

        }

        @Override
        public void doStopQuery() {

        }
    };

    /**
     * volatile makes sure the unlocked read in getInstance sees a fully built object.
     */
    private static volatile VsConfig instance;

    private VsConfig() {

    }

    /**
     * Double-checked locking returns without locking once the instance exists, and the second null
     * check under the lock stops two threads from each creating one.
     */
    public static VsConfig getInstance() {
        if (null != instance) {
            return instance;
        }

        synchronized (lock) {
            if (null == instance) {
                instance = new VsConfig();
            }
        }

        return instance;
    }

    /**
     * The constructor is private, so this object and getInstance() are always the same one.
     * Calling init again repeats every stage.
     */
    public VsConfig init(Application application) {
        initBaseComponents(application);
        initCommons(application);
        registerApplications();
        return getInstance();
    }

    public void startMainActivity(Activity activity) {
        startMainActivity(activity, 0, 0);
    }

    /**
     * The call is ignored when activity is null. The one-argument overload passes 0 for both
     * animations.
     */
    public void startMainActivity(Activity activity, int enterAnim, int exitAnim){
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(enterAnim,exitAnim);
    }

    public void onTraceDelayEvent(String eventId, int duration, HashMap maps) {
        DataReportUtils.onTraceDelayEvent(eventId, duration, maps);
    }

    public VsConfig initCommons(Application application) {
        // Each call plants one more tree, so after two calls every message is logged twice.
        Timber.plant(new CrashReportingTree());

        UserInfoCache.getInstance().initCache();

        OkSocket.initialize(application, CommonHelpers.isLogable());
        // Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
        OkSocket.setBackgroundSurvivalTime(1000 * 60 * 5);

        initDataAnalytics();
        initReserved();
        return getInstance();
    }

    private void initBaseComponents(Application application) {

        BaseApplication.initInstance(application);
        ActivityStack.init(application);
        GlobalConfig.getInstance().setShowAccompany(false);
        GlobalConfig.getInstance().setIsApk(false);
        UpgradeFactory.registerProvider(upgradeCallback);
        DataReportUtils.initForBrowser();
    }

    private void initDataAnalytics(){
        DataReportCompat.initDataAnalytics();
    }

    private void initReserved() {
    }

    /**
     * Modules are initialised in the order they are added: main, game, then mine. A repeat call
     * appends three more entries, and initApplications then calls init again on the earlier ones
     * too.
     */
    private void registerApplications(){
        applications.add(new MainApplicationImpl());
        applications.add(new GameApplicationImpl());
        applications.add(new MineApplicationImpl());
        initApplications();
    }

    private void initApplications(){
        for(IApplication application : applications){
            application.init();
        }
    }
}
