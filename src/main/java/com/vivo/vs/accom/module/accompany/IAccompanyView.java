/*
 * The calls AccompanyPresenter makes into the accompany tab when each load finishes; it makes none
 * once isFinishing reports true.
 */
package com.vivo.vs.accom.module.accompany;

import com.vivo.vs.accom.bean.Conversation;
import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.bean.UserInfoBean;

import java.util.List;

public interface IAccompanyView extends BaseView {

    void showConversations(List<Conversation> conversations);

    void showFriends(List<UserInfoBean> friends);

    void showNewFriendsCount(int count);
}
