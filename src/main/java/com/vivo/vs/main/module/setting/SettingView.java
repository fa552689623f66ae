/*
 * What SettingPresenter shows: the settings' current values with the formatted cache size, and
 * short messages.
 */
package com.vivo.vs.main.module.setting;

import com.vivo.vs.core.base.ui.BaseView;

public interface SettingView extends BaseView {

    void showSettings(boolean isNoticeOpened, boolean isVoiceChecked,
                      boolean isShakeChecked, String cacheSize, String appVersion);

    void showMessage(String str);
}
