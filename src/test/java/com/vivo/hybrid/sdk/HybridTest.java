/*
 * Exercises Hybrid.execute and the platform-info helpers under Robolectric. Each test installs a
 * package record for the platform through the shadow package manager. It may then map the bind
 * intent to a HybridPlatformStandIn or to an inline IHybridServer, and drives the main looper so
 * queued callbacks land in the shared results list. setUp clears the HybridManager singleton by
 * reflection so bindings and pending requests do not carry from one test into the next. The last
 * test checks Request's JSON round trip by itself, with no platform involved.
 */
package com.vivo.hybrid.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.hybrid.main.aidl.IHybridClient;
import com.vivo.hybrid.main.aidl.IHybridServer;
import com.vivo.vs.standin.HybridPlatformStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Requests to the quick-app platform (stand-in bound as its service) and the platform's info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridTest {
    /**
     * Action of the bind intent. The mapping in bindPlatform answers only an intent with this
     * action and the platform package, and declareActionUnbindable keys on the same action.
     */
    private static final String BIND_ACTION = "com.vivo.hybrid.main.BindHybrid";

    private Application app;
    /**
     * Each callback appends {resultCode, response} in arrival order, so tests read the n-th answer
     * by index. JUnit builds a fresh test instance per test method, so the list starts empty every
     * time.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final Hybrid.Callback callback = new Hybrid.Callback() {
        @Override
        public void callback(int resultCode, String response) {
            results.add(new Object[]{resultCode, response});
        }
    };

    @Before
    public void setUp() throws Exception {
        // Nulls the static instance field so the next Hybrid call builds a new manager, instead of
        // reusing one that an earlier test left bound or waiting.
        Field instance = HybridManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Registers a package record whose versionName is "v" plus the code, so 1090 gives "v1090".
     * metaData may be null. The platform-info test reads these values back.
     */
    static void installPlatform(Application app, int versionCode, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vivo.hybrid";
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.vivo.hybrid";
        info.applicationInfo.metaData = metaData;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    static HybridPlatformStandIn bindPlatform(Application app) {
        HybridPlatformStandIn platform = new HybridPlatformStandIn(app);
        // Maps the bind intent (action plus platform package) to HybridPlatformStandIn, so
        // bindService hands its binder to the caller.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND_ACTION).setPackage("com.vivo.hybrid"),
                new ComponentName("com.vivo.hybrid", "com.vivo.hybrid.main.HybridService"), platform);
        return platform;
    }

    @Test
    public void executeReachesThePlatformAndReturnsItsAnswer() throws Exception {
        installPlatform(app, 1090, null);
        // Only this package is added to the platform, so the second request, which names a package
        // the platform does not know, comes back as ERR_REMOTE_EXECUTE.
        bindPlatform(app).addGame("com.example.puzzle", "Puzzle", "portrait");

        Request request = new Request("startHybridApp");
        request.addParam("packageName", "com.example.puzzle");
        Hybrid.execute(app, request, callback);
        Request unknown = new Request("startHybridApp");
        unknown.addParam("packageName", "com.example.missing");
        Hybrid.execute(app, unknown, callback);
        // Runs the queued main-looper work, through which the bind and both answers arrive, before
        // the asserts read results.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, results.size());
        assertEquals(Hybrid.SUCCESS, results.get(0)[0]);
        assertEquals("com.example.puzzle", new JSONObject((String) results.get(0)[1]).getString("packageName"));
        assertEquals(Hybrid.ERR_REMOTE_EXECUTE, results.get(1)[0]);
    }

    @Test
    public void failedBindTellsWhetherThePlatformIsInstalled() {
        // Makes every bind with this action fail. The two calls then differ only in whether the
        // platform package is installed, and that decides between ERR_PLATFORM_NOT_INSTALLED and
        // ERR_BIND_SERVICE.
        shadowOf(app).declareActionUnbindable(BIND_ACTION);
        Hybrid.execute(app, new Request("startHybridApp"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        installPlatform(app, 1090, null);
        Hybrid.execute(app, new Request("startHybridApp"), callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Hybrid.ERR_PLATFORM_NOT_INSTALLED, results.get(0)[0]);
        assertEquals(Hybrid.ERR_BIND_SERVICE, results.get(1)[0]);
    }

    @Test
    public void invalidAndRepeatedRequestsAreRefusedAtOnce() {
        // Both checks fail before any bind, and the looper is not idled. An empty method name
        // gives ERR_CHECK_REQUEST, and a null context gives ERR_CHECK_CONTEXT.
        Hybrid.execute(app, new Request(""), callback);
        Hybrid.execute(null, new Request("startHybridApp"), callback);
        installPlatform(app, 1090, null);
        bindPlatform(app);
        Request request = new Request("startHybridApp");
        Hybrid.execute(app, request, callback);
        // The same Request object is submitted again while the first is still pending, so it is
        // refused with ERR_CHECK_REPEAT. The first call adds nothing because the looper is never
        // idled, which makes the repeat's answer the third entry.
        Hybrid.execute(app, request, callback);

        assertEquals(Hybrid.ERR_CHECK_REQUEST, results.get(0)[0]);
        assertEquals(Hybrid.ERR_CHECK_CONTEXT, results.get(1)[0]);
        assertEquals(Hybrid.ERR_CHECK_REPEAT, results.get(2)[0]);
    }

    @Test
    public void unansweredRequestTimesOut() {
        installPlatform(app, 1090, null);
        // Binds an IHybridServer whose methods do nothing, so no answer ever comes and only the
        // timeout can finish the request.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND_ACTION).setPackage("com.vivo.hybrid"),
                new ComponentName("com.vivo.hybrid", "Silent"), new IHybridServer.Stub() {
                    @Override
                    public void registerClient(String clientId, IHybridClient client, int once) {
                    }

                    @Override
                    public void execute(String clientId, String request) {
                    }
                });
        // The fourth argument is the timeout in milliseconds. Idling 999 ms leaves results empty,
        // and one more millisecond delivers ERR_CALLBACK_TIMEOUT, which pins the deadline to
        // exactly 1000 ms.
        Hybrid.execute(app, new Request("startHybridApp"), callback, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS);
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(Hybrid.ERR_CALLBACK_TIMEOUT, results.get(0)[0]);
    }

    @Test
    public void platformInfoComesFromThePackageAndItsMetaData() {
        assertFalse(Hybrid.isHybridPlatformInstalled(app));
        Bundle metaData = new Bundle();
        metaData.putInt("platformVersion", 1060);
        metaData.putString("platformVersionName", "1.6.0");
        installPlatform(app, 1090, metaData);

        // Package versionCode and versionName come from PackageInfo. The platform version pair
        // comes from the metaData keys platformVersion and platformVersionName, so the two pairs
        // can differ (1090 vs 1060).
        HybridPlatformInfo info = Hybrid.getHybridPlatformInfo(app);
        assertTrue(Hybrid.isHybridPlatformInstalled(app));
        assertEquals(1090, info.getPkgVersionCode());
        assertEquals("v1090", info.getPkgVersionName());
        assertEquals(1060, info.getPlatformVersionCode());
        assertEquals("1.6.0", info.getPlatformVersionName());
    }

    @Test
    public void requestParamsSurviveTheJsonRoundTripAsText() {
        Request request = new Request("startCardGame");
        request.setClientPkg("com.vivo.vs");
        request.addParam("flag", true);
        request.addParam("count", 4);
        request.addParam("size", 1.5d);
        request.addParam("names", new String[]{"a", "b"});
        request.addParam("empty", "");

        // Each value is written as text in the JSON and parsed again by the getters. So count 4
        // serves both getInt and getLong, the empty string reads back as null, and "true" under
        // flag does not parse as an int and gives 0.
        Request copy = Request.fromJsonString(request.toJsonString());
        assertEquals(request, copy);
        assertTrue(copy.getBoolean("flag"));
        assertEquals(4, copy.getInt("count"));
        assertEquals(4L, copy.getLong("count"));
        assertEquals(1.5d, copy.getDouble("size"), 0);
        assertArrayEquals(new String[]{"a", "b"}, copy.getStringArray("names"));
        assertNull(copy.getString("empty"));
        assertEquals(0, copy.getInt("flag"));
        // JSON that holds only these two fields yields null rather than a partly filled Request.
        assertNull(Request.fromJsonString("{\"Request_mId\":1,\"Request_mRequestKey\":\"k\"}"));
    }
}
