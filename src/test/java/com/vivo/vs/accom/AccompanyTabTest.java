/*
 * Tests the accompany tab built by TabFactory, hosted in a bare FragmentActivity, against the API,
 * IM and battle servers. tab() adds the fragment and collects every unread count it reports into a
 * list that the tests wait on. One test has bob send chats while signed in as him, then signs in
 * ann and checks her row and the tab label. The other test keeps the battle socket connected and
 * has bob post straight to the IM server. Each test assigns im, and stop() shuts it down and
 * closes the socket after every test.
 */
package com.vivo.vs.accom;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.vs.accom.module.chat.ChatActivity;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.apiservice.tab.TabFactory;
import com.vivo.vs.core.base.ui.BaseFragment;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.game.GameTests;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.StandInImServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The accompany tab as the main page builds it (TabFactory), on the API, IM and battle stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccomTestApp.class)
public class AccompanyTabTest {

    /**
     * Each test sets this from AccomTests.servers(), which also clears the app's stored IM records
     * and conversations.
     */
    private StandInImServer im;

    @After
    public void stop() {
        im.stop();
        // Closing the socket keeps one test's connection from reaching the next test.
        CoreTests.closeSocket();
    }

    /** The tab in a page, as the main page shows it; its unread label goes to labels. */
    static FragmentActivity tab(List<Integer> labels) {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // labels::add appends each unread count the tab reports, in order, so tests can wait for a
        // given value.
        BaseFragment tab = TabFactory.newInstance(TabFactory.ACCOM_PROVIDER_NAME, labels::add);
        // commitNow creates the fragment's view before returning, so callers can find its list at
        // once.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return page;
    }

    @Test
    public void showsTheChatsWithUnreadCountsAndOnlineStateAndLabelsTheTab() throws Exception {
        im = AccomTests.servers();
        ApiStandIn.User ann = AccomTests.player("ann");
        ApiStandIn.User bob = AccomTests.player("bob");
        // Each player is added to the other's friend list.
        ann.friends.add(bob.userId);
        bob.friends.add(ann.userId);
        // bob's own connection is logged in, which is why ann's row shows him as online; it is
        // closed at the end of the test.
        CoreTests.Peer bobOnline = new CoreTests.Peer(bob).login();

        // bob writes twice to ann
        AccomTests.signIn(bob);
        // Opens a chat to ann while bob is the signed-in player, so the messages are sent as bob.
        ChatActivity chat = ChatActivityTest.open(ann);
        for (String text : new String[]{"hi", "are you there?"}) {
            ((EditText) chat.findViewById(R.id.et_input)).setText(text);
            chat.findViewById(R.id.tv_send).performClick();
            // Waits until the newest message's send state reads 2 before typing the next one.
            CoreTests.waitUntil(() -> ChatActivityTest.last(chat) != null && ChatActivityTest.last(chat).getSendState() == 2);
        }
        chat.finish();

        AccomTests.signIn(ann);
        List<Integer> labels = new ArrayList<>();
        FragmentActivity page = tab(labels);
        ListView list = page.findViewById(R.id.lv_accompany);
        // Two messages from bob make the tab report 2 unread, and the row must be drawn as well.
        CoreTests.waitUntil(() -> labels.contains(2) && list.getChildCount() > 0, 10000, 20);
        View row = list.getChildAt(0);
        assertEquals("bob", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The row shows the newer of the two messages.
        assertEquals("are you there?", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_online_state).getVisibility());

        // the row opens the chat with bob
        Thread.sleep(510);
        org.robolectric.Shadows.shadowOf(list).performItemClick(0);
        ChatActivity opened = GameTests.next(page, ChatActivity.class);
        // The chat's intent carries bob's id; 0 is read back if the extra is missing.
        assertEquals(bob.userId, opened.getIntent().getIntExtra(ChatActivity.OTHER_USER_ID, 0));
        bobOnline.close();
    }

    @Test
    public void aMessageThatComesWhileTheBattleSocketIsUpShowsThroughItsNotice() throws Exception {
        im = AccomTests.servers();
        ApiStandIn.User ann = AccomTests.player("ann");
        ApiStandIn.User bob = AccomTests.player("bob");
        AccomTests.signIn(ann);
        SocketManager.getInstance().socketConnect();
        // Waits until the battle socket reports a successful login before the tab is created.
        CoreTests.waitUntil(() -> SocketConstant.LOGIN_STATUS == SocketConstant.LOGIN_STATUS_SUCCEFUL);
        List<Integer> labels = new ArrayList<>();
        FragmentActivity page = tab(labels);
        // The tab first reports 0 unread, which shows it has loaded before bob writes.
        CoreTests.waitUntil(() -> labels.contains(0), 10000, 20);

        // bob writes from his phone; no chat is open, so only the notice makes the app pull
        AccomTests.sendText(bob, ann, "still up?");
        ListView list = page.findViewById(R.id.lv_accompany);
        // One new message raises the label to 1 and adds a row showing its text.
        CoreTests.waitUntil(() -> labels.contains(1) && list.getChildCount() > 0, 10000, 20);
        assertEquals("still up?", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString());
    }
}
