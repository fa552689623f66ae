/*
 * Module entry for accom whose init registers the IM service and the tab provider with their
 * factories under the fixed names vim_provider_name and accom_provider_name.
 */
package com.vivo.vs.accom;

import com.vivo.vs.accom.apiservice.AccomTabProviderImpl;
import com.vivo.vs.accom.apiservice.IMServiceImpl;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.apiservice.tab.TabFactory;
import com.vivo.vs.core.base.IApplication;

public class AccomApplicationImpl implements IApplication {

    @Override
    public void init() {
        IMServiceFactory.registerProvider("vim_provider_name",new IMServiceImpl());
        TabFactory.registerProvider("accom_provider_name", new AccomTabProviderImpl());
    }
}
