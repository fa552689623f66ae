/*
 * Supplies the game tab's fragment to the core tab factory by returning GameFragment.instance()
 * whenever a fragment is requested.
 */
package com.vivo.vs.game.apiservice;

import com.vivo.vs.core.apiservice.tab.TabProvider;
import com.vivo.vs.core.base.ui.BaseFragment;
import com.vivo.vs.game.module.game.GameFragment;

public class GameTabProviderImpl implements TabProvider {
    @Override
    public BaseFragment newFragment() {
        return GameFragment.instance();
    }
}
