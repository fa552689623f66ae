package com.vivo.vs.accom;

import com.vivo.vimlib.VimManager;
import com.vivo.vimlib.apiservice.PushServiceFactory;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameInvalidMessage;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameMessage;
import com.vivo.vs.accom.module.chat.vivomodule.VivoUpdateFriendsRelationMessage;
import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.mine.MineApplicationImpl;

/** Stands in for MyApplication in accom's and mine's tests: core, both modules and the IM library as the start sets them up. */
public class AccomTestApp extends CoreTestApp {
    @Override
    public void onCreate() {
        super.onCreate();
        PushServiceFactory.registerProvider(null);
        VimManager.init(this, true);
        VimManager.registerMessageType(VivoGameMessage.class);
        VimManager.registerMessageType(VivoGameInvalidMessage.class);
        VimManager.registerMessageType(VivoUpdateFriendsRelationMessage.class);
    }

    @Override
    protected void initChildModules() {
        addChildModule(new AccomApplicationImpl());
        addChildModule(new MineApplicationImpl());
    }
}
