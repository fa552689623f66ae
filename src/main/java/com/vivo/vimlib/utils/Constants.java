/*
 * Holds string keys shared across the IM library: the SharedPreferences file name and entry keys,
 * then nested groups of parameter names for upload, pull and send requests and of field names in a
 * server text message body.
 */
package com.vivo.vimlib.utils;

public class Constants {

    //获取SharedPrefs的key
    public static final String SHARED_PREFS_VIM_CFG = "com.vivo.vim_config";
    public static final String IM_CURRENT_TOKEN = "im_current_token";
    public static final String IM_CURRENT_USER_ID = "im_current_user_id";
    public static final String IM_CURRENT_BATTLE_ID = "im_current_battle_id";

    /**
     * Names for file upload; generateUrlForDownload also reuses OPEN_ID, TOKEN and USER_ID,
     * sending the battle id under playerId.
     */
    public static class UploadRequestParams {
        public static final String TYPE = "type";
        public static final String TYPE_CHAT = "1";
        public static final String FILE = "file";
        public static final String TOKEN = "token";
        public static final String OPEN_ID = "openId";
        public static final String USER_ID = "playerId";
    }

    /**
     * The pull group spells the open id key in lower case, unlike the upload group, so the groups
     * are not interchangeable.
     */
    public static class PullRequestParams {
        public static final String ELAPSED_TIME = "elapsedtime";
        public static final String MSG_ID = "msgId";
        public static final String OPEN_ID = "openid";
        public static final String TOKEN = "token";
        public static final String MAX_NUM = "maxNum";
    }

    public static class SendRequestParams {
        public static final String ELAPSED_TIME = "elapsedtime";
        public static final String TO_USERID = "toUserId";
        public static final String USER_ID = "userId";
        public static final String TOKEN = "token";
        public static final String TEXT = "text";
    }

    /**
     * Key names for the fields of a text message body.
     */
    public static class ServerTextBody {
        public static final String MSG_ID = "msgId";
        public static final String MSG_FROM_ID = "msgFromID";
        public static final String MSG_TO_ID = "msgToID";
        public static final String MSG_TYPE = "msgType";
        public static final String MSG_LABEL = "msgLabel";
        public static final String MSG_BODY = "msgBody";
    }
}
