package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.game.module.webview.WebViewActivity;
import com.vivo.vs.game.widget.web.VerticalScrollWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class WebViewActivityTest {

    @Test
    public void showsThePageAndItsLoginBridgeCallLoadsTheNextPage() throws Exception {
        CoreTests.signedIn("web941");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.showWeb(home, "http://127.0.0.1/event941");
        WebViewActivity web = GameTests.next(home, WebViewActivity.class);
        VerticalScrollWebView view = web.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/event941", shadowOf(view).getLastLoadedUrl());

        // The page asks to log in and then go on (type 2); the player is signed in already.
        CommonJsBridge bridge = (CommonJsBridge) shadowOf(view).getJavascriptInterface(CommonJsBridge.NAME);
        bridge.invokeLocal("login", "{\"type\":2,\"url\":\"http://127.0.0.1/prize941\"}", "done", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/prize941", shadowOf(view).getLastLoadedUrl());
    }

    private static String openLink(String from) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vsgame://web?uri=http://127.0.0.1/page942?a=1"));
        link.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + from));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        return shadowOf((VerticalScrollWebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void aDeepLinkFromTheBrowserOpensTheUriItCarriesAndOneFromAnotherAppIsRefused() {
        assertEquals("http://127.0.0.1/page942?a=1", openLink("com.vivo.browser"));
        assertNull(openLink("com.example.other"));
        assertEquals("This app cannot open the link", ShadowToast.getTextOfLatestToast());
    }
}
