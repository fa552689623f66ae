package com.vivo.vs.accom;

import android.app.Activity;
import android.view.View;

import com.vivo.vimlib.provider.VimConversationTable;
import com.vivo.vimlib.provider.VimRecordTable;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.standin.AccomMineStandIn;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.BattleStandIn;
import com.vivo.vs.standin.StandInImServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Helpers of accom's and mine's tests: the stand-ins, players on them, switching the signed-in player. */
public final class AccomTests {

    private AccomTests() {
    }

    /** The API stand-in with this module's services, and a fresh IM server for the app. */
    public static StandInImServer servers() throws IOException {
        AccomMineStandIn.shared();
        CoreTests.api();
        RuntimeEnvironment.getApplication().getContentResolver().delete(VimRecordTable.CONTENT_URI, null, null);
        RuntimeEnvironment.getApplication().getContentResolver().delete(VimConversationTable.CONTENT_URI, null, null);
        return new StandInImServer().useForApp();
    }

    /** A player of the API stand-in who is also an IM user. */
    public static ApiStandIn.User player(StandInImServer im, String name) throws IOException {
        ApiStandIn.User user = CoreTests.api().addUser("open-" + name, name);
        im.addUser(String.valueOf(user.userId), user.openId, user.authToken);
        return user;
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

    /** Taps like a person: the app ignores a second tap within 500 ms. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
    }

    public static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }
}
