/*
 * Tab provider whose fragment also receives an unread-label updater.
 */
package com.vivo.vs.core.apiservice.tab;

import com.vivo.vs.core.base.ui.BaseFragment;
import com.vivo.vs.core.interf.IUpdateUnreadLabel;

public interface AccomTabProvider extends TabProvider {
    BaseFragment newFragment(IUpdateUnreadLabel updateUnreadLabel);
}
