/*
 * Shows a toast for the result code of an add-friend request and reports whether the code is one
 * it knows. An accepted request, an existing friendship and either side's blacklist each get a
 * fixed string resource and return true. Any other code shows the server message when it is
 * non-empty and returns false either way.
 */
package com.vivo.vs.core.net.utils;

import android.text.TextUtils;

import com.vivo.vs.core.R;
import com.vivo.vs.core.utils.ToastUtil;

public class CommonErrorHandler {
    /**
     * 根据errorCode处理errorMessage
     *
     * @param errorCode    加好友回调的resultCode
     * @param errorMessage 加友回调的resultMsg
     * @return 是否已处理完本次错误
     */
    public static boolean handleAddFriendErrorMessage(int errorCode, String errorMessage) {
        // AGREE_FRIENDS is an Integer, so this comparison unboxes it to int.
        if (NetCodeConstants.AGREE_FRIENDS == errorCode) {
            ToastUtil.showToast(R.string.vs_add_friend_success);
        } else if (NetCodeConstants.ALREADY_IS_FRIEND == errorCode) {
            ToastUtil.showToast(R.string.vs_add_friend_success);
        } else if (NetCodeConstants.IN_OTHER_BLACKLIST == errorCode) {
            ToastUtil.showToast(R.string.vs_blacklist_accept_in_other_blacklist);
        } else if (NetCodeConstants.IN_MY_BLACKLIST == errorCode) {
            ToastUtil.showToast(R.string.vs_blacklist_accept_in_my_blacklist);
        } else {//所有没有处理到的服务器错误
            if (TextUtils.isEmpty(errorMessage)) {
                return false;
            } else {
                ToastUtil.showToast(errorMessage);
                return false;
            }
        }
        return true;
    }
}
