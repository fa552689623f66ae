package com.vivo.vs.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.GameApiStandIn;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Helpers of the game module's tests: games on the stand-ins, a test H5 game, screens. */
public final class GameTests {

    /** The test H5 game: it reports its commands back through the app's JS bridge. */
    public static final String GAME_HTML = "<html><body><script>"
            + "window.GameSDK={nativeCallback:function(c,p){prompt('js://callNative?cmd=echo&param='+c)}};"
            + "prompt('js://callNative?cmd=init&param={\"version\":1}');</script></body></html>";

    private GameTests() {
    }

    public static GameApiStandIn games() throws IOException {
        CoreTests.api();
        return GameApiStandIn.shared();
    }

    /** A game on the stand-in whose package (a zip of GAME_HTML) the API stand-in serves. */
    public static GameApiStandIn.Game game(int gameId, int gameMode) throws IOException {
        String url = CoreTests.api().putFile("game" + gameId + ".zip", zip(GAME_HTML));
        return games().addGame(gameId, "game" + gameId, gameMode, url, "v1");
    }

    /** The game list as api.gameList left it in the app's cache. */
    public static void cacheGames() throws Exception {
        com.vivo.vs.core.bean.GameListBean list = BaseApplication.getGson().fromJson(
                BaseApplication.getGson().toJson(ApiStandIn.map("gameList", games().games)),
                com.vivo.vs.core.bean.GameListBean.class);
        com.vivo.vs.core.utils.CorePreferencesManager.setGameList(list);
        GameInfoCache.getInstance().initCache();
    }

    /** Puts the test H5 game into the game folder, as a finished download leaves it. */
    public static File install(int gameId, String version) throws IOException {
        File index = new File(FileUtils.getGameIndexHtml(gameId, version));
        index.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(index)) {
            out.write(GAME_HTML.getBytes(StandardCharsets.UTF_8));
        }
        return index;
    }

    static byte[] zip(String html) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * The next screen of the app that the given activity starts, waited for (permission requests
     * and other system intents are passed over).
     */
    public static Intent started(Activity from) throws InterruptedException {
        Intent[] found = new Intent[1];
        CoreTests.waitUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        }, 10000, 100);
        return found[0];
    }

    /** The screen that the given activity starts next, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent intent = started(from);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A signed-in player whose battle socket is connected and logged in, as after the app's login. */
    public static ApiStandIn.User online(String name) throws Exception {
        ApiStandIn.User user = CoreTests.signedIn(name);
        SocketManager.getInstance().socketConnect();
        CoreTests.waitUntil(() -> SocketConstant.LOGIN_STATUS == SocketConstant.LOGIN_STATUS_SUCCEFUL);
        return user;
    }

    /** The JS bridge call that the H5 game page makes: prompt("js://callNative?cmd=..&param=.."). */
    public static void callNative(WebView webView, String cmd, String param) throws Exception {
        String message = "js://callNative?cmd=" + cmd + "&param=" + URLEncoder.encode(param, "UTF-8");
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), message, "",
                new JsPromptResult(result -> { }));
    }

    /** Clicks like a person would: the app ignores a second tap within 500 ms. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        click(activity.findViewById(id));
    }
}
