/*
 * Callbacks BlackListPresenter uses to show the loaded list, a load failure, or one removed user.
 */
package com.vivo.vs.main.module.blacklist;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.core.bean.UserInfoBean;

import java.util.List;

public interface IBlackListView extends BaseView {

    void showBlackList(List<UserInfoBean> users);

    void showLoadFailed();

    void removeUser(int userId);
}
