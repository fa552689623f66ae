package com.evmerel.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.vs.standin.AccountAppStandIn;
import com.vivo.vs.standin.AccountServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The account SDK against the account app stand-in (AccountManager shadow) and the sign-in server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBKAccountManagerTest {
    private Application app;
    private AccountServerStandIn server;
    private AccountAppStandIn accountApp;
    private BBKAccountManager manager;
    private Activity activity;
    /**
     * A copy-on-write list lets the test thread poll and remove entries while listener callbacks,
     * which may arrive off the test thread, keep adding to it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AccountServerStandIn();
        // The host property has to be set before the manager singleton is rebuilt below, so the
        // rebuilt manager talks to this test's server.
        System.setProperty("vs.host.accounts", server.url());
        accountApp = new AccountAppStandIn(app, server);
        PackageInfo accountAppInfo = new PackageInfo();
        accountAppInfo.packageName = "com.evmerel.account";
        accountAppInfo.versionCode = 5100;
        shadowOf(app.getPackageManager()).installPackage(accountAppInfo);
        shadowOf(AccountManager.get(app)).addAuthenticator(AccountAppStandIn.ACCOUNT_TYPE);
        // Nulling the static instance forces getInstance to build a new manager. Otherwise the one
        // from an earlier test would be reused, and tearDown has already quit that manager's
        // thread.
        Field instance = BBKAccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = BBKAccountManager.getInstance(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The manager's thread is quit before the server stops, and the property is cleared last
        // so the next setUp starts from nothing.
        manager.quitThread();
        server.stop();
        System.clearProperty("vs.host.accounts");
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s in all, and idles the main looper each
     * round so callbacks posted there can run. It removes and parses the oldest answer. If none
     * came, remove(0) throws and the test fails.
     */
    private JSONObject awaitResult() throws Exception {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(results.remove(0));
    }

    @Test
    public void isLoginFollowsTheAccountAppsSignIn() {
        // isLogin and getUserName follow the account app's current state on each call, so signing
        // in and out flips the answer without re-creating the manager.
        assertFalse(manager.isLogin());
        Account account = accountApp.signIn("alice");
        assertTrue(manager.isLogin());
        assertEquals("alice", manager.getUserName());
        accountApp.signOut(account);
        assertFalse(manager.isLogin());
    }

    @Test
    public void accountLoginOpensTheAccountAppAndItsSignInReachesUpdateListeners() {
        final List<Account[]> updates = new CopyOnWriteArrayList<>();
        manager.registBBKAccountsUpdateListener(new OnBBKAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                updates.add(accounts);
            }
        }, false);
        // The caller package, an empty second argument, the jump page "2" and the activity all end
        // up in the addAccount options checked below.
        manager.accountLogin("com.vivo.vs", "", "2", activity);

        // The shadow keeps the options bundle of the addAccount request the manager made, which
        // shows what it asked the account app to open.
        Bundle options = shadowOf(AccountManager.get(app)).getNextAddAccountOptions();
        assertEquals("com.vivo.vs", options.getString("loginpkgName"));
        assertEquals("com.vivo.vs", options.getString("fromDetail"));
        assertEquals("2", options.getString("loginJumpPage"));
        // The calling activity is passed on only as its toString text.
        assertEquals(activity.toString(), options.getString("fromcontext"));

        accountApp.signIn("alice");
        // Idling lets the accounts-updated notification that follows the sign-in reach the
        // registered listener.
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the newest update keeps the check from depending on how many updates arrived
        // before the sign-in.
        Account[] last = updates.get(updates.size() - 1);
        assertEquals("alice", last[0].name);
    }

    @Test
    public void accountInfoForResultGivesTheOpenidAndTheTokenTheServerAccepts() throws Exception {
        Account account = accountApp.signIn("alice");
        AccountManager am = AccountManager.get(app);
        manager.registeonAccountInfoResultListeners(new OnAccountInfoResultListener() {
            @Override
            public void onAccountInfoResult(String accountInfo) {
                results.add(accountInfo);
            }
        });

        // Requests the openid and vivotoken keys. The answer must match the user data the account
        // app stored on the signed-in account.
        manager.getAccountInfoForResult(false, null, "openid", "vivotoken");
        JSONObject info = awaitResult();
        assertEquals(am.getUserData(account, "openid"), info.getString("openid"));
        assertEquals(am.getUserData(account, "vivotoken"), info.getString("vivotoken"));
    }

    @Test
    public void revokedTokenAndUnreachableServerReachTheListenerAsErrors() throws Exception {
        Account account = accountApp.signIn("alice");
        manager.registeonAccountInfoResultListeners(new OnAccountInfoResultListener() {
            @Override
            public void onAccountInfoResult(String accountInfo) {
                results.add(accountInfo);
            }
        });
        // Revoking the token on the server side only leaves the account app holding a token the
        // server now rejects. The listener then gets the error stat 441.
        server.signOut(AccountManager.get(app).getUserData(account, "vivotoken"));
        manager.getAccountInfoForResult(false, null, "openid", "vivotoken");
        assertEquals(441, awaitResult().getInt("stat"));

        // With the server stopped, the same request cannot reach it and is reported as stat 13
        // instead.
        server.stop();
        manager.getAccountInfoForResult(false, null, "openid", "vivotoken");
        assertEquals(13, awaitResult().getInt("stat"));
    }

    @Test
    public void accountsChangeListenersHearTheAccountAppsService() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.evmerel.account.aidlService").setPackage("com.evmerel.account"),
                new ComponentName("com.evmerel.account", "com.evmerel.account.AidlService"), accountApp);
        manager.registeOnAccountsChangeListeners(new OnAccountsChangeListener() {
            @Override
            public void onAccountsChanged(String changeInfo) {
                results.add(changeInfo);
            }
        });
        // Idling lets the binding and the listener's registration with the service finish before
        // the account app announces a change.
        shadowOf(Looper.getMainLooper()).idle();

        // The three arguments come back unchanged as the stat, msg and fromcontext fields of the
        // change JSON.
        accountApp.changeAccounts(1, "logout", "settings");
        JSONObject change = awaitResult();
        assertEquals("1", change.getString("stat"));
        assertEquals("logout", change.getString("msg"));
        assertEquals("settings", change.getString("fromcontext"));
    }

    @Test
    public void retrievedInfoWithoutAStoredUuidAnswersNoUuid() throws Exception {
        accountApp.signIn("alice");
        // The account is signed in but no uuid was stored, so the answer is stat 41 rather than
        // retrieved data.
        manager.getRetrievedInfo(new OnRetrievedInfoListener() {
            @Override
            public void onRetrievedInfoResult(String retrievedInfo) {
                results.add(retrievedInfo);
            }
        });
        assertEquals(41, awaitResult().getInt("stat"));
    }

    @Test
    public void toVivoAccountOpensTheAccountScreenOnlyWhenSignedIn() {
        // When no one is signed in, toVivoAccount starts nothing. After sign-in it opens the
        // account app's main-screen action.
        manager.toVivoAccount(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        accountApp.signIn("alice");
        manager.toVivoAccount(activity);
        assertEquals("com.evmerel.account.ACCOUNT_MAIN_SCREEN", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
