package com.vivo.vs.mine.utils;

import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.PreferencesUtils;

/**
 * The signed-in user's profile as last loaded, kept as JSON for the mine tab when offline.
 */
public class MinePreferencesManager extends CorePreferencesManager {

    public static void setSpPersonalData(PersonalDataBean bean) {
        PreferencesUtils.putString(BaseApplication.getInstance(), "personal_data", BaseApplication.getGson().toJson(bean));
    }

    public static PersonalDataBean getSpPersonalData() {
        return BaseApplication.getGson().fromJson(
                PreferencesUtils.getString(BaseApplication.getInstance(), "personal_data"), PersonalDataBean.class);
    }
}
