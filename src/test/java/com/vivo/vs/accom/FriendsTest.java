/*
 * Walks the friend flows of the accompany tab with Robolectric: a player found by user id and
 * accepted from the other account, the friend list with its new-request count and deletion by long
 * press, and the cp match that hands off to a chat. Before each test the accompany switch in
 * GlobalConfig is turned on and the servers start; after it the switch goes off and the socket and
 * IM server close. Results on the server side are checked directly on ApiStandIn's data, such as
 * each user's friends set and the applications list.
 */
package com.vivo.vs.accom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.vs.accom.module.chat.ChatActivity;
import com.vivo.vs.accom.module.cpwait.CpWaitActivity;
import com.vivo.vs.accom.module.friends.addfriends.AddFriendsActivity;
import com.vivo.vs.accom.module.friends.friendslist.FriendsListItem;
import com.vivo.vs.accom.module.friends.searchfriends.SearchFriendsActivity;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProto.CmdID;
import com.vivo.vs.core.protoc.ClientProto.NetCmd;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.game.GameTests;
import com.vivo.vs.mine.module.otheruser.OtherUserActivity;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.StandInImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Friends from the accompany tab: search, apply, accept, the friend list, deleting, the cp match. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccomTestApp.class)
public class FriendsTest {

    private StandInImServer im;
    private ApiStandIn.User ann;
    private ApiStandIn.User bob;

    /**
     * The switch lives on the GlobalConfig singleton, so stop() turns it off again to keep it from
     * carrying into other tests.
     */
    @Before
    public void players() throws Exception {
        GlobalConfig.getInstance().setShowAccompany(true);
        im = AccomTests.servers();
        ann = AccomTests.player("ann");
        bob = AccomTests.player("bob");
    }

    @After
    public void stop() {
        GlobalConfig.getInstance().setShowAccompany(false);
        CoreTests.closeSocket();
        im.stop();
    }

    /**
     * The request rows sit in a ListView with id scrollable_view inside the recycler_view
     * container.
     */
    private static ListView list(AddFriendsActivity screen) {
        return (ListView) screen.findViewById(R.id.recycler_view).findViewById(R.id.scrollable_view);
    }

    @Test
    public void findsAPlayerByIdAppliesAndTheOtherAccepts() throws Exception {
        AccomTests.signIn(ann);
        FragmentActivity page = AccompanyTabTest.tab(new ArrayList<Integer>());
        AccomTests.tap(page, R.id.rl_add_friends);
        AddFriendsActivity requests = GameTests.next(page, AddFriendsActivity.class);
        AccomTests.tap(requests, R.id.rl_search_fixed);
        SearchFriendsActivity search = GameTests.next(requests, SearchFriendsActivity.class);
        ((EditText) search.findViewById(R.id.et_input_id)).setText(String.valueOf(bob.userId));
        AccomTests.tap(search, R.id.rl_search_id);
        OtherUserActivity profile = GameTests.next(search, OtherUserActivity.class);
        TextView add = profile.findViewById(R.id.tv_add_friend);
        assertEquals("Add friends", add.getText().toString());
        AccomTests.tap(add);
        // The add button stops being clickable once the request is sent; the API's first
        // application is then from ann.
        CoreTests.waitUntil(() -> !add.isClickable());
        assertEquals(ann.userId, CoreTests.api().applications.get(0).from);

        // bob sees ann's request on his friend requests and agrees
        AccomTests.signIn(bob);
        // bob's requests screen is built directly, since the whole first half ran in ann's
        // account.
        AddFriendsActivity bobs = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        ListView rows = list(bobs);
        CoreTests.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // getView(0, null, rows) builds a fresh row for position 0 from the adapter instead of
        // reading a laid-out child, which is also why the Added text is checked the same way
        // below.
        FriendsListItem row = (FriendsListItem) rows.getAdapter().getView(0, null, rows);
        assertEquals("ann", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the state view accepts. The wait ends once both friends sets hold the other
        // user, and then the row must read Added.
        row.findViewById(R.id.tv_state).performClick();
        CoreTests.waitUntil(() -> ann.friends.contains(bob.userId) && bob.friends.contains(ann.userId));
        CoreTests.waitUntil(() -> "Added".equals(((TextView) ((FriendsListItem) rows.getAdapter()
                .getView(0, null, rows)).findViewById(R.id.tv_state)).getText().toString()));
    }

    @Test
    public void listsFriendsWithTheNewRequestCountAndDeletesAFriend() throws Exception {
        // cat exists only as the sender of a pending request.
        ApiStandIn.User cat = AccomTests.player("cat");
        ann.friends.add(bob.userId);
        bob.friends.add(ann.userId);
        AccomTests.signIn(ann);
        ApiStandIn.Application request = new ApiStandIn.Application();
        request.msgId = 99;
        request.from = cat.userId;
        request.to = ann.userId;
        // The application is put first in the API's list; it gives the tab its new-request count
        // of 1.
        CoreTests.api().applications.add(0, request);

        FragmentActivity page = AccompanyTabTest.tab(new ArrayList<Integer>());
        TextView newRequests = page.findViewById(R.id.tv_new_friends_num);
        ListView list = page.findViewById(R.id.lv_accompany);
        // Waits up to 10 s, 20 ms per round, until the count reads 1 and the list holds 2 items,
        // with bob at position 1.
        CoreTests.waitUntil(() -> "1".equals(newRequests.getText().toString())
                && list.getAdapter().getCount() == 2, 10000, 20);
        ListAdapter rows = list.getAdapter();
        assertEquals(bob.userId, ((com.vivo.vs.core.bean.UserInfoBean) rows.getItem(1)).getUserId());

        // a long press on bob, then delete: the friendship ends and the list loses him
        shadowLongClick(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        CoreTests.waitUntil(() -> list.getAdapter().getCount() == 1, 10000, 20);
        assertFalse(ann.friends.contains(bob.userId) || bob.friends.contains(ann.userId));
    }

    private static void shadowLongClick(ListView list, int position) {
        // Calls the list's long-click listener directly, with a null view and the position also
        // passed as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void theCpMatchFindsSomeoneAndOpensTheChat() throws Exception {
        AccomTests.signIn(ann);
        // The app's battle socket must report a successful login before the match starts.
        SocketManager.getInstance().socketConnect();
        CoreTests.waitUntil(() -> SocketConstant.LOGIN_STATUS == SocketConstant.LOGIN_STATUS_SUCCEFUL);
        CoreTests.Peer peer = new CoreTests.Peer(bob).login();
        // bob starts matching as a Peer and waits for the ack, so he is already waiting when ann
        // opens the cp screen.
        peer.send(NetCmd.newBuilder().setCmdId(CmdID.MATCH_OPPONENT_START_REQ).setMatchOpponentStartReq(
                ClientProto.MatchOpponentStartReq.newBuilder()).build());
        peer.expect(CmdID.MATCH_OPPONENT_START_ACK);

        FragmentActivity page = AccompanyTabTest.tab(new ArrayList<Integer>());
        AccomTests.tap(page, R.id.tv_cp);
        CpWaitActivity waiting = GameTests.next(page, CpWaitActivity.class);
        // bob's match notice names ann as his opponent.
        assertEquals(ann.userId, peer.expect(CmdID.MATCH_OPPONENT_NOTICE).getMatchOpponentNotice().getOpUserId());
        // CpWaitActivity then starts ChatActivity with bob's id, nickname and SHOW_OFTEN_GAME as
        // its source, and finishes itself.
        Intent chat = GameTests.started(waiting);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.userId, chat.getIntExtra(ChatActivity.OTHER_USER_ID, 0));
        assertEquals("bob", chat.getStringExtra(ChatActivity.OTHER_NICK_NAME));
        assertEquals(ChatActivity.SHOW_OFTEN_GAME, chat.getIntExtra(ChatActivity.TO_SOURCE, 0));
        assertTrue(waiting.isFinishing());
        peer.close();
    }
}
