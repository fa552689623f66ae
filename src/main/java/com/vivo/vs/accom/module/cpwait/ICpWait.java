/*
 * Callbacks the presenter uses to deliver the opponent's profile or to restart matching.
 */
package com.vivo.vs.accom.module.cpwait;

import com.vivo.vs.core.base.ui.BaseView;

/**
 * 对应CpWaitActivity ui交互方法的接口
 *
 * 数据层的数据返回结果调用该接口方法来告知activity更新ui
 *
 */
public interface ICpWait extends BaseView {
    void onUserInfoSuccessful(String nickname, String photoUrl, String sex);
    
    void sendCpMessage();
}
