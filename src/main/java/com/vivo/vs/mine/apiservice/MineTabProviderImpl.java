/*
 * Supplies the mine tab's page by returning MineFragment.instance() on each newFragment call.
 */
package com.vivo.vs.mine.apiservice;

import com.vivo.vs.core.apiservice.tab.TabProvider;
import com.vivo.vs.core.base.ui.BaseFragment;
import com.vivo.vs.mine.module.mine.MineFragment;

public class MineTabProviderImpl implements TabProvider {
    @Override
    public BaseFragment newFragment() {
        return MineFragment.instance();
    }
}
