/*
 * Attaches WebJSManager to a Robolectric WebView while the analytics host points at a fresh
 * ReportStandIn. It then takes back the JSInterface registered as "reportCommand", so tests call
 * invokeLocal the way a page would. Uploads are awaited by polling the server's events for up to
 * 10 s. Error callbacks are checked through the last URL the WebView loaded.
 */
package com.vivo.analytics.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.vivo.vs.standin.ReportStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page reports through the "reportCommand" JavaScript object. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebJSManagerTest {
    private ReportStandIn server;
    private WebView webView;
    private JSInterface page;

    @Before
    public void setUp() throws Exception {
        server = new ReportStandIn();
        System.setProperty("vs.host.analytics", server.url());
        webView = new WebView(RuntimeEnvironment.getApplication());
        new WebJSManager().setWebview(webView);
        page = (JSInterface) shadowOf(webView).getJavascriptInterface("reportCommand");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("vs.host.analytics");
    }

    @Test
    public void pageReportsASingleEventThroughItsCommand() throws Exception {
        // The command name selects the report kind. The JSON carries start_time and duration as
        // strings and params as a nested object.
        page.invokeLocal("reportSingleImme",
                "{\"event_id\":\"070|web|01\",\"start_time\":\"5\",\"duration\":\"9\",\"params\":{\"game_id\":\"12\"}}");
        // Idling the main looper lets any work the command posts there run before polling starts.
        shadowOf(Looper.getMainLooper()).idle();

        long end = System.nanoTime() + 10_000_000_000L;
        // The loop stops when an event arrives or after 10 s. If nothing came, get(0) throws and
        // fails the test.
        while (server.events("/client/upload/reportSingleImmediate").isEmpty() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        JSONObject event = server.events("/client/upload/reportSingleImmediate").get(0);
        assertEquals("070|web|01", event.getString("event_id"));
        assertEquals("12", event.getJSONObject("params").getString("game_id"));
    }

    @Test
    public void pageReportsASingleEventWithoutParams() throws Exception {
        // With no params key, the command still yields exactly one upload carrying the event id.
        page.invokeLocal("reportSingleImme", "{\"event_id\":\"070|web|02\",\"start_time\":\"5\",\"duration\":\"9\"}");
        shadowOf(Looper.getMainLooper()).idle();

        long end = System.nanoTime() + 10_000_000_000L;
        while (server.events("/client/upload/reportSingleImmediate").isEmpty() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, server.events("/client/upload/reportSingleImmediate").size());
        assertEquals("070|web|02", server.events("/client/upload/reportSingleImmediate").get(0).getString("event_id"));
    }

    @Test
    public void unknownCommandCallsThePageErrorHandlerOnlyWhenItIsAFunctionName() {
        // An unknown command loads the page's webErrorCatch handler as a javascript: call with no
        // arguments.
        page.invokeLocal("openGame", "{\"webErrorCatch\":\"app.onReportError\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:app.onReportError()", shadowOf(webView).getLastLoadedUrl());

        // A webErrorCatch value that is not a plain function name loads nothing, so the last
        // loaded URL remains the earlier call.
        page.invokeLocal("openGame", "{\"webErrorCatch\":\"alert(1);x\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:app.onReportError()", shadowOf(webView).getLastLoadedUrl());
    }
}
