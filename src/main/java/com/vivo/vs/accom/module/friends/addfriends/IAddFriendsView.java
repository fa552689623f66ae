/*
 * Callbacks that AddFriendsPresenter uses to push request rows, empty and error states, and the
 * end of loading into the screen.
 */
package com.vivo.vs.accom.module.friends.addfriends;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.bean.UserInfoBean;

import java.util.List;

public interface IAddFriendsView extends BaseView {

    void addNewFriends(List<UserInfoBean> newfriends);

    void cleanData();

    void  netError();

    void nullContent();

    void dismissLoading();
}
