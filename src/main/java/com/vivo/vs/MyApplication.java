/*
 * Application entry that, in the main process only, starts the SDK and shared config, and
 * registers the four child module applications through the base class hook.
 */
package com.vivo.vs;

import com.vivo.vs.accom.AccomApplicationImpl;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.game.GameApplicationImpl;
import com.vivo.vs.main.MainApplicationImpl;
import com.vivo.vs.mine.MineApplicationImpl;
import com.vivo.vs.sdk.VsConfig;
import com.vivo.vs.unite.ISdkInterface;
import com.vivo.vs.unite.OfficialSdkImpl;

/**
 * 主工程把所有子module跑起来
 */
public class MyApplication extends BaseApplication {
    private ISdkInterface sdk;

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs in every process; the rest runs only when the process name equals
        // the package name, so other processes skip SDK and config setup.
        if (!getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            return;
        }
        startChildModules();
        VsConfig.getInstance().initCommons(this);
    }

    private void startChildModules() {
        sdk = new OfficialSdkImpl();
        sdk.init(this);
    }

    @Override
    protected void initChildModules() {
        // Modules are added in the order main, game, accom, mine.
        addChildModule(new MainApplicationImpl());
        addChildModule(new GameApplicationImpl());
        addChildModule(new AccomApplicationImpl());
        addChildModule(new MineApplicationImpl());
    }
}
