/*
 * Central navigation helper. Each nested Field class holds a route path (ACTION) and the extra
 * keys that the caller and the target screen must agree on. The static to… methods pack their
 * arguments under those keys and start the screen. Every launch turns a route path into an
 * activity class through getComponentCls, which asks VRouterManager and turns any exception into
 * null. The generic startActivity and startActivityForResult methods take any route path plus a
 * Bundle. No launch adds intent flags such as FLAG_ACTIVITY_NEW_TASK, so each launch is a plain
 * start from the given context.
 */
package com.vivo.vs.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.ic.vrouterlib.VRouterManager;
import com.vivo.vs.core.bean.PersonalDataBean;

/**
 *
 * 路由管理类
 */
public class Router {

    /**
     * The route path plus the extra keys ChatActivity receives; TO_SOURCE carries an int source
     * code such as SHOW_DYNAMIC_MSG or SHOW_NO.
     */
    public static class ChatActivityField {
        public static final String ACTION = "/module_accom/ChatActivity";
        public static final String TO_SOURCE = "source";
        public static final String OTHER_USER_ID = "otherUserId";
        public static final String OTHER_NICK_NAME = "nickName";
        public static final String OTHER_PHOTO_URL = "otherPhotoUrl";
        public static final String IS_AI_USER = "isAiUser";
        public static final String FROM_SOURCE = "fromSource";
        public static final String DYNAMIC_CONTENT = "dynamicContent";   //动态内容

        /**
         * The dynamic-content overload of toChatActivity always sends SHOW_DYNAMIC_MSG as its
         * source.
         */
        public static final int SHOW_DYNAMIC_MSG = 6;
        public static final int SHOW_NO = 7;
    }

    public static class OtherUserActivityField {
        public static final String ACTION = "/module_mine/OtherUserActivity";
        public static final String USER_INFO = "userInfo";
        public static final String FROM_SOURCE = "fromSource";
        public static final String USER_ID = "userId";

        /**
         * 是否是从黑名单中跳回的请求码
         */
        public static final int REQUEST_CODE_FROM_BLACKLIST = 40961;
    }

    public static class GameLoadingActivityField {
        public static final String ACTION = "/module_game/GameLoadingActivity";
    }

    public static class VersusGameWebActivityField {
        public static final String ACTION = "/module_game/VersusGameWebActivity";
    }

    public static class WebViewActivityField {
        public static final String ACTION = "/module_game/WebViewActivity";
        public static final String EXTRA_URL = "extra_url";
    }

    public static class SettingActivityField{
        public static final String ACTION = "/module_main/SettingActivity";
    }

    public static class ReportOthersActivityField {
        public static final String ACTION = "/module_mine/ReportOthersActivity";
        public static final String EXTRA_STRING_TARGET_USER_ID = "extra_string_target_user_id";
    }

    public static class BlacklistActivityField {
        public static final String ACTION = "/module_main/BlackListActivity";
    }

    /**
     * This class has no dedicated launch method for this screen, so callers can build a Bundle
     * with these keys and pass it to the generic startActivity methods.
     */
    public static class ImagePickActivityField {
        public static final String ACTION = "/module_mine/ImagePickActivity";
        public static final String EXTRA_IMAGE_COUNT = "image_count";
        public static final String EXTRA_IMAGE_SELECT_MODE = "selectMode";
        public static final String EXTRA_SELECTION = "picked_image";
    }

    public static class ImageDetailActivityField {
        public static final String ACTION = "/module_mine/ImageDetailActivity";
        public static final String EXTRA_SELECTED_IMAGE = "image_selected_id";
        public static final String EXTRA_BUCKET_ID = "bucket_id";
        public static final String EXTRA_PREVIEW_MODE = "preview";
        public static final String EXTRA_SELECTION_LIMIT = "selection_limit";
        public static final String EXTRA_NO_CHANGE = "no_change";

        public static final int REQUEST_CODE_DETAIL_ID = 1;
        public static final int RESULT_CODE_COMMIT = 5;
    }

    public static void toGameLoadingctivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, getComponentCls(Router
                .GameLoadingActivityField.ACTION));
        // Extras come only from the caller's bundle; the route class is looked up on each call.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void toVersusGameWebActivity(Activity activity,
                                               String gameUrl,
                                               int userId,
                                               String nickName,
                                               String headUrl,
                                               String sex,
                                               int roomId,
                                               int roomKey,
                                               int gameId,
                                               int userType,
                                               int requestCode) {
        // These keys are literal strings, not Field constants, so the game web screen must read
        // exactly these names; userId, roomId, roomKey, gameId and userType go in as ints.
        Bundle bundle = new Bundle();
        bundle.putString("gameUrl", gameUrl);
        bundle.putString("headUrl", headUrl);
        bundle.putString("nickName", nickName);
        bundle.putString("sex", sex);
        bundle.putInt("userId", userId);
        bundle.putInt("gameId", gameId);
        bundle.putInt("roomId", roomId);
        bundle.putInt("userType", userType);
        bundle.putInt("roomKey", roomKey);
        Intent intent = new Intent(activity, getComponentCls(Router
                .VersusGameWebActivityField.ACTION));
        intent.putExtras(bundle);
        // The request code travels both as an extra and as the result request code, so the started
        // screen can read it from its own intent.
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, getComponentCls(Router.WebViewActivityField.ACTION));
        intent.putExtra(Router.WebViewActivityField.EXTRA_URL, url);
        context.startActivity(intent);
    }

    public static void toChatActivity(Activity activity, int source, int otherUserId, String nickName,
                                      String otherPhotoUrl, boolean isAiUser, String fromSource) {
        Intent intent = new Intent(activity, getComponentCls(ChatActivityField.ACTION));
        intent.putExtra(ChatActivityField.TO_SOURCE, source);
        intent.putExtra(ChatActivityField.OTHER_USER_ID, otherUserId);
        intent.putExtra(ChatActivityField.OTHER_NICK_NAME, nickName);
        intent.putExtra(ChatActivityField.OTHER_PHOTO_URL, otherPhotoUrl);
        intent.putExtra(ChatActivityField.IS_AI_USER, isAiUser);
        intent.putExtra(ChatActivityField.FROM_SOURCE, fromSource);
        activity.startActivity(intent);
    }

    /**
     * Fixes the source to SHOW_DYNAMIC_MSG and adds the dynamic text; unlike the other overload,
     * it sends no IS_AI_USER extra, so the chat screen gets whatever default it reads with.
     */
    public static void toChatActivity(Activity activity, String dynamic, int otherUserId, String nickName,
                                      String otherPhotoUrl, String fromSource) {
        Intent intent = new Intent(activity, getComponentCls(ChatActivityField.ACTION));
        intent.putExtra(ChatActivityField.TO_SOURCE, ChatActivityField.SHOW_DYNAMIC_MSG);
        intent.putExtra(ChatActivityField.DYNAMIC_CONTENT, dynamic);
        intent.putExtra(ChatActivityField.OTHER_USER_ID, otherUserId);
        intent.putExtra(ChatActivityField.OTHER_NICK_NAME, nickName);
        intent.putExtra(ChatActivityField.OTHER_PHOTO_URL, otherPhotoUrl);
        intent.putExtra(ChatActivityField.FROM_SOURCE, fromSource);
        activity.startActivity(intent);
    }

    /**
     * The two overloads send either the whole user record under USER_INFO or only USER_ID, so the
     * target screen has to accept either key.
     */
    public static void toOtherUserActivity(Context context, PersonalDataBean userInfo, String fromSource) {
        Intent mIntent = new Intent(context, getComponentCls(OtherUserActivityField.ACTION));
        mIntent.putExtra(OtherUserActivityField.USER_INFO, userInfo);
        mIntent.putExtra(OtherUserActivityField.FROM_SOURCE, fromSource);
        context.startActivity(mIntent);
    }

    public static void toOtherUserActivity(Context context, int userId, String fromSource) {
        Intent mIntent = new Intent(context, getComponentCls(OtherUserActivityField.ACTION));
        mIntent.putExtra(OtherUserActivityField.USER_ID, userId);
        mIntent.putExtra(OtherUserActivityField.FROM_SOURCE, fromSource);
        context.startActivity(mIntent);
    }

    public static void toSettingActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, getComponentCls(SettingActivityField.ACTION)));
    }

    public static void startActivity(Context mContext, String action) {
        startActivity(mContext, action, null);
    }

    public static void startActivity(Context mContext, String action, Bundle bundle) {
        Intent intent = new Intent(mContext, getComponentCls(action));
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    /**
     * requestCode comes back to mActivity's onActivityResult when the started screen finishes with
     * a result.
     */
    public static void startActivityForResult(Activity mActivity, String action, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mActivity, getComponentCls(action));
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Resolves a route path to the registered activity class; an exception from the router is
     * printed and null is returned.
     */
    public static Class getComponentCls(String action) {
        try {
            return VRouterManager.getInstance().findClassRouter(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
