/*
 * Declares the view callback through which fetched profile data reaches the screen for display.
 */
package com.vivo.vs.mine.module.mine;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.bean.PersonalDataBean;

public interface IMineView extends BaseView {

    void setInitData(PersonalDataBean bean);
}
