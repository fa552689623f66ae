package com.vivo.vs.main;

import com.vivo.vs.core.apiservice.ServiceFactory;
import com.vivo.vs.core.apiservice.game.IExitMainPage;
import com.vivo.vs.core.base.IApplication;
import com.vivo.vs.main.apiservice.ExitMainPageImpl;

public class MainApplicationImpl implements IApplication {

    @Override
    public void init() {
        // The game and mine tabs look this service up when their exit button is tapped.
        ServiceFactory.registerService(IExitMainPage.class, new ExitMainPageImpl());
    }
}
