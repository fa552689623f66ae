/*
 * Implements the setup hook by running a fixed sequence of library initializations: activity
 * tracking, the base library, crash collection, security, push provider registration, the
 * messaging manager, optional sampling and the upgrade service. Some steps use the Application
 * passed in, while others fetch the singleton from MyApplication.getInstance(). The security
 * result and the push provider are both handed over before VimManager.init runs.
 */
package com.vivo.vs.unite;

import android.app.Application;

import com.vivo.ic.BaseLib;
import com.vivo.ic.VLog;
import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.security.JVQException;
import com.vivo.security.SecurityInit;
import com.vivo.vimlib.VimManager;
import com.vivo.vimlib.apiservice.PushServiceFactory;
import com.vivo.vs.MyApplication;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameInvalidMessage;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameMessage;
import com.vivo.vs.accom.module.chat.vivomodule.VivoUpdateFriendsRelationMessage;
import com.vivo.vs.apiservice.UpgradeServiceImpl;
import com.vivo.vs.core.apiservice.upgrade.UpgradeFactory;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.unite.utils.CommonHelpers;
import com.vivo.vs.core.unite.utils.Sampler;
import com.vivo.vs.push.PushServiceImpl;

public class OfficialSdkImpl implements ISdkInterface {

    /**
     * Tag prefix passed to BaseLib.init; it is protected so subclasses can reuse it.
     */
    protected static final String PRE_TAG = "GameBattle.";

    @Override
    public void init(Application application) {
        initActivityStack(application);
        initBaseLib();
        initCrashCollector(application);
        initSecurity();
        registerPushProvider();
        initVimManager();
        initSampler(application);
        initUpgradeService();
    }

    private void initActivityStack(Application application) {
        ActivityStack.init(application);
    }

    private void initBaseLib() {
        BaseLib.init(MyApplication.getInstance(), PRE_TAG);
    }

    private void initSecurity() {
        try {
            VimManager.setSecurityState(SecurityInit.initialize(MyApplication.getInstance()));
        } catch (JVQException e) {
            VLog.e("OfficialSdkImpl", "errorCode =" + e.getErrorCode());
        }
    }

    private void initCrashCollector(Application application) {
        CrashCollector.getInstance().init(application);
    }

    private void initSampler(Application application) {
        // Sampling is set up only when CommonHelpers.isLogable() returns true.
        if (CommonHelpers.isLogable()) {
            Sampler.getInstance().init(application);
        }
    }

    private void registerPushProvider() {
        PushServiceFactory.registerProvider(new PushServiceImpl());
    }

    private void initUpgradeService() {
        // The provider is registered before newInstance() is called, then upgrade initialization
        // runs on the returned instance.
        UpgradeFactory.registerProvider(new UpgradeServiceImpl());
        UpgradeFactory.newInstance().initUpgrade();
    }

    private void initVimManager() {
        VimManager.init(MyApplication.getInstance(), true);
        // The three custom message classes are registered only after VimManager.init has run.
        VimManager.registerMessageType(VivoGameMessage.class);
        VimManager.registerMessageType(VivoGameInvalidMessage.class);
        VimManager.registerMessageType(VivoUpdateFriendsRelationMessage.class);
    }
}
