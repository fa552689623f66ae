/*
 * View contract that SearchFriendsPresenter calls back into: hand over a found user, and show or
 * hide progress.
 */
package com.vivo.vs.accom.module.friends.searchfriends;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.bean.PersonalDataBean;

public interface ISearchFriends extends BaseView {
    void setQueryUserInfo(PersonalDataBean userInfo);

    void showProgress();

    void hideProgress();
}
