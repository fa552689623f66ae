package com.vivo.vs.accom;

import android.app.Activity;
import android.view.View;

import com.vivo.vimlib.provider.VimConversationTable;
import com.vivo.vimlib.provider.VimRecordTable;
import com.vivo.vimlib.utils.Constants;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.net.codec.APPServiceAPIUtil;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.standin.AccomMineStandIn;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.BattleStandIn;
import com.vivo.vs.standin.StandInImServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers of accom's and mine's tests: the stand-ins, players on them, switching the signed-in player. */
public final class AccomTests {

    private AccomTests() {
    }

    /** The API stand-in with this module's services, and a fresh IM server for the app on its accounts. */
    public static StandInImServer servers() throws IOException {
        AccomMineStandIn.shared();
        CoreTests.api();
        RuntimeEnvironment.getApplication().getContentResolver().delete(VimRecordTable.CONTENT_URI, null, null);
        RuntimeEnvironment.getApplication().getContentResolver().delete(VimConversationTable.CONTENT_URI, null, null);
        return new StandInImServer(BattleStandIn.shared()).useForApp();
    }

    /** A player of the API stand-in, and so of the IM. */
    public static ApiStandIn.User player(String name) throws IOException {
        return CoreTests.api().addUser("open-" + name, name);
    }

    /** The player's login as the app keeps it, then the IM sign-in that follows the login. */
    public static void signIn(ApiStandIn.User user) throws Exception {
        LoginBean bean = BaseApplication.getGson().fromJson(BaseApplication.getGson().toJson(ApiStandIn.map(
                "authToken", user.authToken, "userId", user.userId, "nickName", user.nickName,
                "photoUrl", user.photoUrl, "sex", user.sex, "channelOpenId", user.openId,
                "battleUrlList", java.util.Collections.singletonList(BattleStandIn.shared().address()))), LoginBean.class);
        CorePreferencesManager.setUserLoginInfo(bean);
        UserInfoCache.getInstance().initCache();
        IMServiceFactory.newInstance(IMServiceFactory.VIM_PROVIDER_NAME).unRegisterIMUser();
        IMServiceFactory.newInstance(IMServiceFactory.VIM_PROVIDER_NAME).registerIMUser();
        CoreTests.waitUntil(() -> true);
    }

    /** The other player's phone sending a text message through the IM server. */
    public static void sendText(ApiStandIn.User from, ApiStandIn.User to, String text) throws Exception {
        String message = new JSONObject().put(Constants.ServerTextBody.MSG_ID, "m-" + System.nanoTime())
                .put(Constants.ServerTextBody.MSG_FROM_ID, String.valueOf(from.userId))
                .put(Constants.ServerTextBody.MSG_TO_ID, String.valueOf(to.userId))
                .put(Constants.ServerTextBody.MSG_TYPE, 2).put(Constants.ServerTextBody.MSG_LABEL, "")
                .put(Constants.ServerTextBody.MSG_BODY, text).toString();
        String data = APPServiceAPIUtil.encodeData(new JSONObject().put("userId", String.valueOf(from.userId))
                .put("token", from.authToken).put("toUserId", String.valueOf(to.userId)).put("text", message).toString());
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("vs.host.im-api") + "/message/send").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        if (post.getResponseCode() != 200) {
            throw new AssertionError("send: " + post.getResponseCode());
        }
    }

    /** Taps like a person: the app ignores a second tap within 500 ms. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
    }

    public static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }
}
