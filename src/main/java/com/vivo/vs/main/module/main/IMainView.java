package com.vivo.vs.main.module.main;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.interf.IUpdateUnreadLabel;

/**
 * The main page: shows the total of unread chat messages.
 */
public interface IMainView extends BaseView, IUpdateUnreadLabel {
}
