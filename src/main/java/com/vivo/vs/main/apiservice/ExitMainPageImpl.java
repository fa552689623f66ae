package com.vivo.vs.main.apiservice;

import com.vivo.vs.core.apiservice.game.IExitMainPage;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.main.module.main.MainActivity;

/**
 * Leaves the main page: finishes every open MainActivity (they carry MainActivity.ACTIVITY_TAG).
 */
public class ExitMainPageImpl implements IExitMainPage {

    @Override
    public void onExitClick() {
        ActivityStack.exitByTag(MainActivity.ACTIVITY_TAG);
    }
}
