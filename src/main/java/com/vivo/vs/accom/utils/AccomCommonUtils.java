/*
 * Turns chat send error codes into user feedback and reports whether the code was handled.
 */
package com.vivo.vs.accom.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.vimlib.model.Message;
import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.ChatActivity;
import com.vivo.vs.accom.module.chat.data.ChatModelFactory;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.unite.utils.CommonHelpers;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.widget.customdialog.CustomDialog;

public class AccomCommonUtils {

    /**
     * 聊天的错误码：聊天禁止状态
     */
    public static boolean handleChatForbidCode(String errorMsg, int errorCode, Message message) {
        // Only 2005, 2006 and 2007 return true. Every other code returns false and is left to the
        // caller.
        switch (errorCode) {
            case 2005://对方拉黑我了
                // No toast is shown when ChatModelFactory classes the message as a game invalid
                // message. The code still counts as handled.
                if (!ChatModelFactory.isGameInvalidMessage(message)) {
                    ToastUtil.shortToast(TextUtils.isEmpty(errorMsg) ? UIUtils.getString(R.string.vs_blacklist_send_msg_in_other_blacklist) : errorMsg);
                }
                return true;
            case 2006://我拉黑对方
                if (!ChatModelFactory.isGameInvalidMessage(message)) {
                    ToastUtil.shortToast(TextUtils.isEmpty(errorMsg) ? UIUtils.getString(R.string.vs_blacklist_send_msg_in_my_blacklist) : errorMsg);
                }
                return true;
            case 2007:// 因为违规，禁止聊天
                // A null or empty server text is replaced by the local forbid-after-report string.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = UIUtils.getString(R.string.vs_forbid_chat_after_report);
                }
                Activity act = ActivityStack.takeInstance();
                // A dialog is used only when the activity from ActivityStack.takeInstance() is a
                // ChatActivity and the app is in the foreground. Otherwise a short toast shows the
                // same text.
                if (act instanceof ChatActivity && !CommonHelpers.isBackground(BaseApplication.getInstance())) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(act);
                    // The dialog has a single exit button with no listener and closes on click.
                    builder.setMessage(errorMsg).setExitButton(UIUtils.getString(R.string.vs_accom_chat_recall_first_tips_title), null)
                            .setShouldCloseWhenClick(true)
                            .create()
                            .show();
                } else {
                    ToastUtil.shortToast(errorMsg);
                }

                return true;
            default:
                return false;

        }
    }
}
