/*
 * Tests the battle socket and its reconnection rules. The first tests log in through SocketManager
 * against the test server and check logout and the kick dialog shown when the same user logs in
 * elsewhere. Others check how primary and backup lines are chosen from saved battle URLs and the
 * length header on outgoing frames. Socket tests share the SocketManager singleton and the static
 * SocketConstant.LOGIN_STATUS, so @After closes the socket after each test. The ReconnectManager
 * tests never open a socket. Line only counts connect() calls and records receivers, and after()
 * moves the main looper clock forward so that scheduled reconnects can be timed to the
 * millisecond.
 */
package com.vivo.vs.core.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.R;
import com.vivo.vs.core.bean.DefaultSendBean;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.standin.ApiStandIn;
import com.xuhao.android.libsocket.impl.PulseManager;
import com.xuhao.android.libsocket.impl.exceptions.PurifyException;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.client.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.client.action.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.client.connection.IConnectionManager;
import com.xuhao.android.common.interfacies.client.msg.ISendable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class BattleSocketTest {

    @After
    public void closeSocket() {
        // Without this, the next test would start with the previous connection and login status
        // still in place.
        CoreTests.closeSocket();
    }

    private static void connect() throws InterruptedException {
        // The connection info is refreshed from the current login before connecting. Then the test
        // waits until the server has accepted the socket login.
        SocketManager.getInstance().socketSwitchConnInfo();
        SocketManager.getInstance().socketConnect();
        CoreTests.waitUntil(() -> SocketConstant.LOGIN_STATUS == SocketConstant.LOGIN_STATUS_SUCCEFUL);
    }

    @Test
    public void connectsToTheLoginReplyServerAndLogsIn() throws Exception {
        ApiStandIn.User me = CoreTests.signedIn("eve");
        connect();
        assertTrue(SocketManager.getInstance().isConnected());
        assertTrue(me.online);
    }

    @Test
    public void aLoginAskedBeforeTheUserIsCachedIsSentOnceTheSocketConnectsSignedIn() throws Exception {
        // The login is asked for before any user is signed in. The test expects it to take effect
        // once a signed-in user connects.
        SocketConstant.sendSocketLogin();
        ApiStandIn.User me = CoreTests.signedIn("ivy");
        connect();
        assertTrue(me.online);
    }

    @Test
    public void anAcknowledgedLogoutWithoutALoginListenerMarksTheSocketLoggedOut() throws Exception {
        ApiStandIn.User me = CoreTests.signedIn("gus");
        connect();

        SocketConstant.sendSocketLogout();
        CoreTests.waitUntil(() -> !me.online);

        // After the acknowledged logout the status must drop to disconnected while the socket
        // itself stays connected.
        CoreTests.waitUntil(() -> SocketConstant.LOGIN_STATUS == SocketConstant.LOGIN_STATUS_DISCONNECT, 2000, 0);
        assertTrue(SocketManager.getInstance().isConnected());
    }

    @Test
    public void aLoginOnAnotherDeviceKicksWithTheDialog() throws Exception {
        // A running activity is created so the kick dialog has a window, and so quitApp has
        // something to finish.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiStandIn.User me = CoreTests.signedIn("fay");
        connect();

        // A second client logs in as the same user, and the server kicks this one.
        new CoreTests.Peer(me).login();
        CoreTests.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(UIUtils.getString(R.string.vs_kick_notice), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Being kicked clears both the stored auth token and the cached user info.
        assertNull(CorePreferencesManager.getUserInfoBean().getAuthToken());
        assertFalse(UserInfoCache.getInstance().isHaveUserInfo());
        dialog.findViewById(R.id.quitApp).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectionInfoTakesTheNextUrlAsBackupLine() {
        LoginBean bean = new LoginBean();
        List<String> urls = Arrays.asList("127.0.0.1:5001", "127.0.0.1:5002", "127.0.0.1:5003");
        bean.setBattleUrlList(urls);
        CorePreferencesManager.setUserLoginInfo(bean);
        // The primary line may differ between calls, so the check is repeated ten times. Each time
        // the backup is the next URL in the list, wrapping around: a primary of 5003 (index 2)
        // gives (2+1)%3 = 0, which is 5001.
        for (int i = 0; i < 10; i++) {
            ConnectionInfo info = SocketManager.getInstance().getConnectionInfo();
            int primary = urls.indexOf(info.getIp() + ":" + info.getPort());
            ConnectionInfo backup = info.getBackupInfo();
            assertEquals(urls.get((primary + 1) % 3), backup.getIp() + ":" + backup.getPort());
        }

        // An entry without a port falls back to port 9999 for both the primary and the backup.
        bean.setBattleUrlList(Arrays.asList("no-port"));
        CorePreferencesManager.setUserLoginInfo(bean);
        ConnectionInfo fallback = SocketManager.getInstance().getConnectionInfo();
        assertEquals(9999, fallback.getPort());
        assertEquals(9999, fallback.getBackupInfo().getPort());
    }

    @Test
    public void framesCarryATwoByteBigEndianLength() {
        DefaultSendBean bean = new DefaultSendBean();
        bean.setBody(new byte[300]);
        // A 300-byte body gives a 302-byte frame. The length 300 is 0x012C, written big-endian as
        // 0x01 then 0x2C.
        byte[] frame = bean.parse();
        assertEquals(302, frame.length);
        assertEquals(0x01, frame[0]);
        assertEquals(0x2C, frame[1]);
    }

    /** A connection that only counts what the reconnection manager asks of it. */
    private static class Line implements IConnectionManager {
        ConnectionInfo info;
        int connects;
        final List<SocketActionAdapter> receivers = new ArrayList<>();
        /**
         * Connection holding starts on. One test turns it off to check that the manager then stops
         * reconnecting.
         */
        OkSocketOptions options = new OkSocketOptions.Builder().setConnectionHolden(true).build();

        Line(ConnectionInfo info) {
            this.info = info;
        }

        @Override public IConnectionManager option(OkSocketOptions o) { options = o; return this; }
        @Override public OkSocketOptions getOption() { return options; }
        @Override public PulseManager getPulseManager() { return null; }
        @Override public void registerReceiver(SocketActionAdapter a) { receivers.add(a); }
        @Override public void unRegisterReceiver(SocketActionAdapter a) { receivers.remove(a); }
        /**
         * This always reports disconnected, so the manager never skips a reconnect because the
         * link looks up.
         */
        @Override public boolean isConnect() { return false; }
        @Override public void connect() { connects++; }
        @Override public void disconnect() { }
        @Override public void switchConnectionInfo(ConnectionInfo i) { info = i; }
        @Override public ConnectionInfo getConnectionInfo() { return info; }
        @Override public void send(ISendable s) { }
    }

    private static void after(long ms) {
        // This moves the main looper clock forward by ms and runs every task due by then, which
        // fires the delayed reconnects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void failedConnectsRetrySixTimesThenAlternateLinesUntilFiftyRounds() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectionInfo primary = new ConnectionInfo("127.0.0.1", 5001);
        primary.setBackupInfo(new ConnectionInfo("127.0.0.1", 5002));
        Line line = new Line(primary);
        ReconnectManager manager = new ReconnectManager();
        manager.attach(line);
        Exception refused = new ConnectException("refused");

        // Each of the first six failures schedules one reconnect exactly 5000 ms later. At 4999 ms
        // the count is still i-1, and one more millisecond makes it i.
        for (int i = 1; i <= 6; i++) {
            manager.onSocketConnectionFailed(context, line.info, "", refused);
            after(4999);
            assertEquals(i - 1, line.connects);
            after(1);
            assertEquals(i, line.connects);
        }
        // The seventh failure in a round connects at once and swaps the lines: 5002 becomes the
        // primary, with 5001 as its backup.
        manager.onSocketConnectionFailed(context, line.info, "", refused);
        assertEquals(7, line.connects);
        assertEquals(5002, line.info.getPort());
        assertEquals(5001, line.info.getBackupInfo().getPort());

        // A failure without a cause is not counted.
        manager.onSocketConnectionFailed(context, line.info, "", null);
        after(10000);
        assertEquals(7, line.connects);

        // Rounds 2 to 49 each take seven failures and end in a swap. Round 1 plus these 48 gives
        // 49 swaps, an odd number, which is why the backup is active.
        for (int round = 2; round < 50; round++) {
            for (int i = 0; i < 7; i++) {
                manager.onSocketConnectionFailed(context, line.info, "", refused);
                after(5000);
            }
        }
        // 49 rounds switched lines 49 times: on the backup now.
        assertEquals(5002, line.info.getPort());
        assertTrue(line.receivers.contains(manager));
        // Round 50 is the last: after it the manager has removed itself from the connection's
        // receivers.
        for (int i = 0; i < 7; i++) {
            manager.onSocketConnectionFailed(context, line.info, "", refused);
            after(5000);
        }
        assertFalse(line.receivers.contains(manager));
        int connects = line.connects;
        // Once detached, further failures schedule no reconnect.
        manager.onSocketConnectionFailed(context, line.info, "", refused);
        after(10000);
        assertEquals(connects, line.connects);
    }

    @Test
    public void onlyUnexpectedDisconnectionsReconnectAfterThreeToSixSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        Line line = new Line(new ConnectionInfo("127.0.0.1", 5001));
        ReconnectManager manager = new ReconnectManager();
        manager.attach(line);

        // A PurifyException and a null cause are both treated as wanted disconnections, and
        // neither reconnects.
        manager.onSocketDisconnection(context, line.info, "", new PurifyException("asked for"));
        manager.onSocketDisconnection(context, line.info, "", null);
        after(10000);
        assertEquals(0, line.connects);

        // A disconnection caused by an IOException reconnects within 3 to 6 seconds. Nothing
        // happens by 2999 ms, and exactly one connect has happened by 5999 ms.
        manager.onSocketDisconnection(context, line.info, "", new IOException("reset"));
        after(2999);
        assertEquals(0, line.connects);
        after(3000);
        assertEquals(1, line.connects);

        // With connection holding off, even an unexpected disconnection does not reconnect, and
        // the manager detaches itself.
        line.options = new OkSocketOptions.Builder().setConnectionHolden(false).build();
        manager.onSocketDisconnection(context, line.info, "", new IOException("reset"));
        after(6000);
        assertEquals(1, line.connects);
        assertFalse(line.receivers.contains(manager));
    }
}
