/*
 * When init is called, registers the mine tab's provider with TabFactory under the key
 * "mine_provider_name".
 */
package com.vivo.vs.mine;

import com.vivo.vs.core.apiservice.tab.TabFactory;
import com.vivo.vs.core.base.IApplication;
import com.vivo.vs.mine.apiservice.MineTabProviderImpl;

public class MineApplicationImpl implements IApplication {

    @Override
    public void init() {
        TabFactory.registerProvider("mine_provider_name", new MineTabProviderImpl());
    }
}
