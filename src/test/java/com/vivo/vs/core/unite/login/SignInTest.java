/*
 * Each test starts from setUp, which installs the account app package and its authenticator in
 * Robolectric's package and account managers, resets the two singletons and records the IM calls
 * made through a proxy; tearDown closes the battle socket and stops the account server. The first
 * test drives LoginHelper with a signed-in account and checks that the stored login, the api's
 * user record, the socket status and IM all agree. The second starts from a user who is signed in
 * and connected on the socket, and checks what the logout broadcast clears. Results that arrive
 * off the test thread are polled with CoreTests.waitUntil.
 */
package com.vivo.vs.core.unite.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.evmerel.account.base.BBKAccountManager;
import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.apiservice.im.IMInterface;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.utils.CoreConstant;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.standin.AccountAppStandIn;
import com.vivo.vs.standin.AccountServerStandIn;
import com.vivo.vs.standin.ApiStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sign-in from LoginHelper to the account app, api.login, the battle socket and IM; sign-out by the account app's broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class SignInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the name of each IM method called through the proxy registered in setUp. A
     * copy-on-write list lets callbacks add to it while the test thread reads it.
     */
    private final List<String> imCalls = new CopyOnWriteArrayList<>();
    /**
     * Holds the LogoutEvents delivered to onLogout, but only while the second test has this
     * instance registered on the default EventBus.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private AccountServerStandIn accountServer;
    private AccountAppStandIn accountApp;

    @Before
    public void setUp() throws Exception {
        accountServer = new AccountServerStandIn();
        // Points the accounts host property at the server started on the line before, so each test
        // talks to a new server instance.
        System.setProperty("vs.host.accounts", accountServer.url());
        accountApp = new AccountAppStandIn(app, accountServer);
        // Registers a package named com.evmerel.account with the shadow package manager, so the
        // account app appears installed.
        PackageInfo accountAppInfo = new PackageInfo();
        accountAppInfo.packageName = "com.evmerel.account";
        accountAppInfo.versionCode = 5100;
        shadowOf(app.getPackageManager()).installPackage(accountAppInfo);
        // Adds an authenticator so accounts of AccountAppStandIn.ACCOUNT_TYPE can be added and
        // read through AccountManager.
        shadowOf(AccountManager.get(app)).addAuthenticator(AccountAppStandIn.ACCOUNT_TYPE);
        // Both singletons outlive a test's application: start them afresh on this one.
        for (Class<?> c : new Class<?>[]{BBKAccountManager.class, LoginHelper.class}) {
            // Each class keeps its singleton in a static field named instance. Nulling that field
            // makes the next access create a new one.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        GlobalConfig.getInstance().setShowAccompany(true);
        // The proxy logs the method name and answers every IMInterface method with null, so the
        // tests can check only which IM methods were called.
        IMServiceFactory.registerProvider(IMServiceFactory.VIM_PROVIDER_NAME, (IMInterface) Proxy.newProxyInstance(
                IMInterface.class.getClassLoader(), new Class<?>[]{IMInterface.class}, (proxy, method, args) -> {
                    imCalls.add(method.getName());
                    return null;
                }));
        CoreTests.api();
    }

    @After
    public void tearDown() {
        // Undoes the flag set in setUp and closes the socket, so the next test starts offline.
        GlobalConfig.getInstance().setShowAccompany(false);
        CoreTests.closeSocket();
        accountServer.stop();
    }

    /**
     * Subscriber method for the default EventBus.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        events.add(event);
    }

    @Test
    public void signsInThroughTheAccountAppAndTheApi() throws Exception {
        Account account = accountApp.signIn("kim");
        // The account app stores the user's open id on the account; the api user created by the
        // login must carry the same value.
        String openId = AccountManager.get(app).getUserData(account, "openid");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new CopyOnWriteArrayList<>();

        // Success is signalled only by adding to results, which the wait below polls.
        LoginHelper.getInstance().setLoginResult(new SimpleLoginResult() {
            @Override
            public void onLoginSucceeded() {
                results.add("ok");
            }
        }).setLoginInBack(false).execute(activity);
        CoreTests.waitUntil(() -> !results.isEmpty(), 20000, 0);

        // The stored login's user id finds the api's user record. Its open id and auth token must
        // match what the api issued.
        LoginBean stored = CorePreferencesManager.getUserInfoBean();
        ApiStandIn.User user = CoreTests.api().users.get(stored.getUserId());
        assertEquals(openId, user.openId);
        assertEquals(user.authToken, stored.getAuthToken());
        assertTrue(UserInfoCache.getInstance().isHaveUserInfo());
        // The battle socket logs in after the api login. Its status is polled because it changes
        // off the test thread; user.online then confirms the server side.
        CoreTests.waitUntil(() -> SocketConstant.LOGIN_STATUS == SocketConstant.LOGIN_STATUS_SUCCEFUL);
        assertTrue(user.online);
        assertTrue(imCalls.contains("registerIMUser"));
    }

    @Test
    public void theAccountAppsLogoutBroadcastClearsTheSignIn() throws Exception {
        // Starts from a user who is already signed in and connected on the battle socket, so the
        // broadcast has something to clear.
        ApiStandIn.User user = CoreTests.signedIn("lou");
        SocketManager.getInstance().socketSwitchConnInfo();
        SocketManager.getInstance().socketConnect();
        CoreTests.waitUntil(() -> SocketConstant.LOGIN_STATUS == SocketConstant.LOGIN_STATUS_SUCCEFUL);
        // Registered only now, so events holds nothing but what the broadcast causes. It is
        // unregistered again before the checks.
        EventBus.getDefault().register(this);

        app.sendBroadcast(new Intent("com.evmerel.account.action.LOGOUT"));
        // Runs the main looper until idle, which delivers the broadcast and the work it posts
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);

        assertNull(CorePreferencesManager.getUserInfoBean().getAuthToken());
        assertFalse(UserInfoCache.getInstance().isHaveUserInfo());
        assertTrue(imCalls.contains("unRegisterIMUser"));
        assertTrue(CoreConstant.isHandleLogoutState());
        // The broadcast must post exactly one LogoutEvent.
        assertEquals(1, events.size());
        assertEquals(SocketConstant.LOGIN_STATUS_DISCONNECT, SocketConstant.LOGIN_STATUS);
        // The server sees the socket close asynchronously, so its online flag is polled.
        CoreTests.waitUntil(() -> !user.online);
    }
}
