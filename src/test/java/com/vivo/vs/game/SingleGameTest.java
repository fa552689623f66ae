/*
 * Runs a single-player game from the loading screen to quitting. The loading screen for game 951
 * starts a download service, which the test runs by hand. Once it finishes, the loading screen
 * gives way to the game page. The test then checks that the page loads from the game folder, that
 * its requests are served from that folder, and that init and quit calls through the JS bridge
 * reach the app.
 */
package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.download.DownloadService;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.game.module.gameloading.GameLoadingActivity;
import com.vivo.vs.game.module.gameweb.SingleGameWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Scanner;

/** A game played alone: downloaded on the loading screen, then run from the game folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class SingleGameTest {

    @Test
    public void theLoadingScreenDownloadsTheGameAndTheGamePageRunsFromTheGameFolder() throws Exception {
        // Game 951 is added with mode 3 but not installed, so its files come only from the
        // download below.
        GameTests.game(951, 3);
        GameTests.cacheGames();
        CoreTests.signedIn("alone951");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", 951);
        bundle.putInt("where", 2);
        GameLoadingActivity.toGameLoadingctivity(home, bundle);
        GameLoadingActivity loading = GameTests.next(home, GameLoadingActivity.class);
        assertEquals("game951", ((TextView) loading.findViewById(R.id.tv_game_name)).getText().toString());

        // Robolectric records started services without running them, so the start intent is taken
        // here and the service is run by hand.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(951, download.getIntExtra(DownloadService.EXTRA_GAMEID, 0));
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        SingleGameWebActivity game = GameTests.next(loading, SingleGameWebActivity.class);
        // The loading screen finishes itself once it has started the game page.
        assertTrue(loading.isFinishing());

        String url = FileUtils.starGameIndexHtml(951, "v1");
        // The web view is added at run time as the first child of web_parent.
        WebView web = (WebView) ((FrameLayout) game.findViewById(R.id.web_parent)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page's files come from the game folder, typed by config.properties; nothing outside it.
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        assertEquals("text/html", page.getMimeType());
        // The \A delimiter makes Scanner return the whole stream as one token, so the served page
        // must equal GAME_HTML byte for byte.
        assertEquals(GameTests.GAME_HTML, new Scanner(page.getData(), "UTF-8").useDelimiter("\\A").next());
        // A path outside the game folder gets a response with no data, not a null response.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "file:///etc/hosts").getData());

        // Sends the same init call GAME_HTML makes on load. The app answers through
        // GameSDK.nativeCallback with onAudio first and hides the loading cover.
        GameTests.callNative(web, "init", "{\"version\":1}");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("GameSDK.nativeCallback('onAudio'"));
        assertEquals(View.GONE, game.findViewById(R.id.rl_game_loading).getVisibility());
        GameTests.callNative(web, "quit", "{}");
        // The quit command finishes the game page.
        assertTrue(game.isFinishing());
    }
}
