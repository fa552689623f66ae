package com.vivo.vs.mine.module.otheruser;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.bean.OftenGameBean;
import com.vivo.vs.core.bean.PersonalDataBean;

public interface IOtherUser extends BaseView {

    void setQueryUserInfo(PersonalDataBean bean);

    void applyFriends();

    void setOftenGame(OftenGameBean bean);

    /**
     * The other player had asked first, so the application made them friends.
     */
    void setFriendAddSuccess();

    /**
     * They were friends already.
     */
    void setFriendSuccess();

    void refreshData(boolean isRefresh);

    void showProgress();

    void hideProgress();
}
