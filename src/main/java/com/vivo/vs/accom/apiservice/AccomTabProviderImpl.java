/*
 * Creates the accompany tab fragment, passing the unread-label listener through, or null when none
 * is given.
 */
package com.vivo.vs.accom.apiservice;

import com.vivo.vs.accom.module.accompany.AccompanyFragment;
import com.vivo.vs.core.apiservice.tab.AccomTabProvider;
import com.vivo.vs.core.base.ui.BaseFragment;
import com.vivo.vs.core.interf.IUpdateUnreadLabel;

/**
 * Supplies the accompany tab (conversations and friends) that AccomApplicationImpl.init registers.
 */
public class AccomTabProviderImpl implements AccomTabProvider {
    @Override
    public BaseFragment newFragment() {
        return AccompanyFragment.instance(null);
    }

    @Override
    public BaseFragment newFragment(IUpdateUnreadLabel updateUnreadLabel) {
        return AccompanyFragment.instance(updateUnreadLabel);
    }
}
