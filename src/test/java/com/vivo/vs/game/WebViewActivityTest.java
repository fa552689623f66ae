package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.vivo.analytics.web.JSInterface;
import com.vivo.ic.webview.CommonJsBridge;
import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.game.module.webview.WebViewActivity;
import com.vivo.vs.game.widget.web.VerticalScrollWebView;
import com.vivo.vs.standin.ReportStandIn;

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
        // The arguments are the call name, its JSON parameters, the callback name and null. Type 2
        // asks the app to log in and then load the given URL.
        bridge.invokeLocal("login", "{\"type\":2,\"url\":\"http://127.0.0.1/prize941\"}", "done", null);
        // Runs the page load posted to the main thread before the URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/prize941", shadowOf(view).getLastLoadedUrl());

        // The page reports through the analytics object; an unknown name calls its webErrorCatch.
        ReportStandIn analytics = new ReportStandIn();
        System.setProperty("vs.host.analytics", analytics.url());
        JSInterface report = (JSInterface) shadowOf(view).getJavascriptInterface("reportCommand");
        report.invokeLocal("reportSingleImme", "{\"event_id\":\"070|web|941\",\"start_time\":\"5\",\"duration\":\"9\",\"params\":{\"page\":\"941\"}}");
        CoreTests.waitUntil(() -> !analytics.events("/client/upload/reportSingleImmediate").isEmpty(), 10000, 20);
        assertEquals("070|web|941", analytics.events("/client/upload/reportSingleImmediate").get(0).getString("event_id"));
        // openPrize is not a name the analytics object handles, so it calls the page's
        // webErrorCatch function, given in the parameters, as a javascript: URL with no arguments.
        report.invokeLocal("openPrize", "{\"webErrorCatch\":\"onReportError\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onReportError()", shadowOf(view).getLastLoadedUrl());
        analytics.stop();
    }

    private static String openLink(String from) {
        // The uri query value keeps its own "?a=1", which must reach the web view unchanged.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vsgame://web?uri=http://127.0.0.1/page942?a=1"));
        // The referrer names the calling app's package as an android-app URI, the form
        // Intent.EXTRA_REFERRER uses.
        link.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + from));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        // Returns the URL the web view last loaded, or null when the link was refused and nothing
        // loaded.
        return shadowOf((VerticalScrollWebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void aDeepLinkFromTheBrowserOpensTheUriItCarriesAndOneFromAnotherAppIsRefused() {
        assertEquals("http://127.0.0.1/page942?a=1", openLink("com.vivo.browser"));
        // A link from any other package loads nothing, and the toast below says why.
        assertNull(openLink("com.example.other"));
        assertEquals("This app cannot open the link", ShadowToast.getTextOfLatestToast());
    }
}
