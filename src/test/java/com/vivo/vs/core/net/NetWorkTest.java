/*
 * Tests NetWork's chained request builder against the test server and a throwaway
 * StandInHttpServer. A call is set up with url, requestData, requestService, reponseClass and
 * callBack, and is then sent by execute(). Answer stores whichever callback fires, and await()
 * blocks until one has, so each test reads the outcome in order. The cases cover a successful
 * query, server error codes, a reply that is not the expected envelope, a refused connection and
 * no active network. The last test checks that the encoded request data decodes back to the
 * parameters.
 */
package com.vivo.vs.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.R;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.core.bean.requestbean.RequestBean;
import com.vivo.vs.core.bean.requestbean.RequestInfo;
import com.vivo.vs.core.bean.requestbean.RequestOperationFriends;
import com.vivo.vs.core.net.codec.APPServiceAPIUtil;
import com.vivo.vs.core.net.utils.CommonErrorHandler;
import com.vivo.vs.core.net.utils.CoreRequestUrls;
import com.vivo.vs.core.net.utils.NetCodeConstants;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.StandInHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class NetWorkTest {

    /** What one call came back with: the bean, or the error code and message. */
    private static class Answer<T> implements NetWork.ICallBack<T> {
        /**
         * These fields are atomic or volatile because the callbacks may run on another thread
         * while waitUntil reads them from the test thread.
         */
        final AtomicReference<T> bean = new AtomicReference<>();
        /**
         * The code is boxed so that null means no failure has been reported yet. await() relies on
         * this.
         */
        volatile Integer code;
        volatile String msg;

        @Override
        public void onRequestFinish(T response) {
            bean.set(response);
        }

        @Override
        public void onRequestFail(int errorCode, String errorMsg) {
            code = errorCode;
            msg = errorMsg;
        }

        Answer<T> await() throws InterruptedException {
            // The wait ends on whichever callback comes first. A success that delivers a null bean
            // would not end it.
            CoreTests.waitUntil(() -> bean.get() != null || code != null);
            return this;
        }
    }

    /**
     * This builds a user-info request, signed with my id and token, that asks about another user.
     */
    private static RequestInfo userInfoOf(ApiStandIn.User me, int queried) {
        RequestInfo request = new RequestInfo();
        request.setUserId(me.userId);
        request.setAuthToken(me.authToken);
        request.setQueryUserId(queried);
        return request;
    }

    @Test
    public void userInfoGoesThroughTheEnvelope() throws Exception {
        ApiStandIn.User me = CoreTests.signedIn("ann");
        ApiStandIn.User bob = CoreTests.api().addUser("open-bob", "bob");
        // The win count is set on the server side so the reply can be checked to carry stored data
        // rather than defaults.
        bob.wins = 3;

        Answer<PersonalDataBean> answer = new Answer<>();
        NetWork.url(CoreRequestUrls.QUER_USERINFO).requestData(userInfoOf(me, bob.userId))
                .requestService("api.queryuserinfo").reponseClass(PersonalDataBean.class).callBack(answer).execute();

        PersonalDataBean bean = answer.await().bean.get();
        assertEquals("bob", bean.getNickName());
        assertEquals(3, bean.getWinGameCount());
        // The two users were never made friends, so the friend flag comes back as 0.
        assertEquals(0, bean.getIsFriends());
        assertEquals(NetCodeConstants.SUCCESS, bean.getCode());
    }

    @Test
    public void serverAndClientFailuresReachOnRequestFail() throws Exception {
        ApiStandIn.User me = CoreTests.signedIn("cid");
        ApiStandIn.User dan = CoreTests.api().addUser("open-dan", "dan");
        // Dan has blacklisted me, so the friend application is refused with IN_OTHER_BLACKLIST.
        dan.blacklist.add(me.userId);

        // A server error code goes to the error handler, which shows its message.
        RequestOperationFriends apply = new RequestOperationFriends();
        apply.setUserId(me.userId);
        apply.setAuthToken(me.authToken);
        apply.setTargetUserId(dan.userId);
        Answer<ReturnCommonBean> blocked = new Answer<>();
        NetWork.url(CoreRequestUrls.APPLY_FRIDENDS).requestData(apply).requestService("api.applyfriends")
                .reponseClass(ReturnCommonBean.class).callBack(blocked).execute();
        assertEquals(NetCodeConstants.IN_OTHER_BLACKLIST, (int) blocked.await().code);
        // The handler returns true for this code and shows the matching blacklist toast.
        assertTrue(CommonErrorHandler.handleAddFriendErrorMessage(blocked.code, blocked.msg));
        assertEquals(UIUtils.getString(R.string.vs_blacklist_accept_in_other_blacklist), ShadowToast.getTextOfLatestToast());

        // A token the server does not know.
        RequestInfo stale = userInfoOf(me, dan.userId);
        // The server does not know this token, so the query fails with TOKEN_INVALID.
        stale.setAuthToken("old");
        Answer<PersonalDataBean> invalid = new Answer<>();
        NetWork.url(CoreRequestUrls.QUER_USERINFO).requestData(stale).requestService("api.queryuserinfo")
                .reponseClass(PersonalDataBean.class).callBack(invalid).execute();
        assertEquals(NetCodeConstants.TOKEN_INVALID, (int) invalid.await().code);

        // An answer that is not the envelope.
        StandInHttpServer garbage = new StandInHttpServer().route("/", r -> StandInHttpServer.Response.json("[1,2]")).start();
        Answer<PersonalDataBean> bad = new Answer<>();
        NetWork.url(garbage.url() + "/api/userInfo").requestData(userInfoOf(me, dan.userId))
                .requestService("api.queryuserinfo").reponseClass(PersonalDataBean.class).callBack(bad).execute();
        assertEquals(NetCodeConstants.CLIENT_DATA_FORMAT_ERROR, (int) bad.await().code);

        // Nobody listening.
        garbage.stop();
        Answer<PersonalDataBean> down = new Answer<>();
        NetWork.url(garbage.url() + "/api/userInfo").requestData(userInfoOf(me, dan.userId))
                .requestService("api.queryuserinfo").reponseClass(PersonalDataBean.class).callBack(down).execute();
        assertEquals(NetCodeConstants.CLIENT_CONNECT_ERROR, (int) down.await().code);

        // No network at all: nothing is sent.
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call must fail with CLIENT_NET_INVALID.
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer<PersonalDataBean> offline = new Answer<>();
        NetWork.url(CoreRequestUrls.QUER_USERINFO).requestData(userInfoOf(me, dan.userId))
                .requestService("api.queryuserinfo").reponseClass(PersonalDataBean.class).callBack(offline).execute();
        assertEquals(NetCodeConstants.CLIENT_NET_INVALID, (int) offline.await().code);
        // The success callback must not have fired either.
        assertNull(offline.bean.get());
    }

    @Test
    public void requestDataIsGzipBase64TripleDesOfTheParams() {
        RequestInfo params = new RequestInfo();
        params.setUserId(42);
        params.setAuthToken("t0k");
        params.setQueryUserId(7);
        RequestBean<RequestInfo> bean = new RequestBean<>();
        bean.setService("api.queryuserinfo");
        bean.setDataContent(params);

        // decodeData reverses the encoding that getData applied, so the parsed JSON must match the
        // parameters set above.
        JsonObject sent = new JsonParser().parse(APPServiceAPIUtil.decodeData(bean.getData())).getAsJsonObject();
        assertEquals(42, sent.get("userId").getAsInt());
        assertEquals("t0k", sent.get("authToken").getAsString());
        assertEquals(7, sent.get("queryUserId").getAsInt());
        // The package name is added to the sent data even though it was never set in the
        // parameters.
        assertEquals(BaseApplication.getInstance().getPackageName(), sent.get("appPkgName").getAsString());
        // This round trip uses a non-ASCII character to check that the encoding keeps the text
        // intact.
        assertEquals("{\"a\":\"\u00e9\"}", APPServiceAPIUtil.decodeData(APPServiceAPIUtil.encodeData("{\"a\":\"\u00e9\"}")));
    }
}
