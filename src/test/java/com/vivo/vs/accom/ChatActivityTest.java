/*
 * Drives the chat screen through Robolectric for the two friends ann and bob, against ApiStandIn
 * and StandInImServer. Each test signs one player in, opens the chat the way Router opens it, acts
 * on its views, and polls the main looper until the adapter's rows change. What one player sent is
 * then checked from the other side: the second player is signed in and a fresh chat is opened, so
 * delivery is seen only through what comes back from the servers. The invitation test also
 * connects the app's battle socket and plays bob through a CoreTests.Peer.
 */
package com.vivo.vs.accom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.vivo.vs.accom.module.chat.ChatActivity;
import com.vivo.vs.accom.module.chat.ChatPageAdapter;
import com.vivo.vs.accom.module.chat.data.ChatBaseModel;
import com.vivo.vs.accom.module.chat.data.ChatMessageModel;
import com.vivo.vs.accom.module.chat.data.ChatTextModel;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.game.GameTests;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.StandInImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.vs.accom.module.chat.data.ChatGameModel;
import android.widget.PopupWindow;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import com.vivo.vs.core.observer.setlement.SetlementDL;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProto.CmdID;
import com.vivo.vs.core.protoc.ClientProto.NetCmd;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;

/** The chat screen of two players on the API, IM and battle stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccomTestApp.class)
public class ChatActivityTest {

    /**
     * Started by AccomTests.servers before each test; stop() shuts it down after.
     */
    private StandInImServer im;
    /**
     * Each player is put on the other's friend list in friends(), so every test starts with the
     * pair already friends.
     */
    private ApiStandIn.User ann;
    private ApiStandIn.User bob;

    /**
     * Runs before each test: starts the servers, creates ann and bob, and links them both ways.
     */
    @Before
    public void friends() throws Exception {
        im = AccomTests.servers();
        ann = AccomTests.player("ann");
        bob = AccomTests.player("bob");
        ann.friends.add(bob.userId);
        bob.friends.add(ann.userId);
    }

    /**
     * After each test, CoreTests.closeSocket ends the app's battle socket and clears the user
     * cache, then the IM server stops.
     */
    @After
    public void stop() {
        CoreTests.closeSocket();
        im.stop();
    }

    /** The chat of the signed-in player with the other, opened the way the app opens it. */
    static ChatActivity open(ApiStandIn.User other) throws Exception {
        // A bare Activity set up by Robolectric is the launching screen; Router starts the chat
        // from it, and GameTests.next returns the ChatActivity that was started.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Router.toChatActivity(home, 7, other.userId, other.nickName, "", false, "2");
        return GameTests.next(home, ChatActivity.class);
    }

    /**
     * Needed because getDataList is cast to a list of ChatBaseModel.
     */
    @SuppressWarnings("unchecked")
    static List<ChatBaseModel> rows(ChatActivity chat) {
        // Rows are read from the ChatPageAdapter's data list, not from the RecyclerView's child
        // views.
        RecyclerView list = chat.findViewById(R.id.rv_refresh);
        return ((ChatPageAdapter) list.getAdapter()).getDataList();
    }

    static ChatMessageModel last(ChatActivity chat) {
        List<ChatBaseModel> rows = rows(chat);
        // Null when the list is empty or its last row is not a ChatMessageModel, so a wait can
        // poll this before any message exists without a cast failing.
        return rows.isEmpty() || !(rows.get(rows.size() - 1) instanceof ChatMessageModel) ? null
                : (ChatMessageModel) rows.get(rows.size() - 1);
    }

    @Test
    public void sendsTextThatTheOtherPlayerReceives() throws Exception {
        AccomTests.signIn(ann);
        ChatActivity chat = open(bob);
        ((EditText) chat.findViewById(R.id.et_input)).setText("hello bob");
        chat.findViewById(R.id.tv_send).performClick();
        // Uses the default limit of 10 s with no clock step, and stops once the last row exists
        // and its send state is 2.
        CoreTests.waitUntil(() -> last(chat) != null && last(chat).getSendState() == 2);
        assertEquals("hello bob", ((ChatTextModel) last(chat)).getContent());
        assertEquals(ChatPageAdapter.TYPE_SEND_TEXT, last(chat).getItemViewType());
        // ann's screen is closed before bob signs in, so only bob's chat is open for the second
        // half.
        chat.finish();

        // bob must see the same text, but as a received row.
        AccomTests.signIn(bob);
        ChatActivity bobs = open(ann);
        // Waits until the history loaded for bob's chat holds a message row.
        CoreTests.waitUntil(() -> last(bobs) != null);
        assertEquals("hello bob", ((ChatTextModel) last(bobs)).getContent());
        assertEquals(ChatPageAdapter.TYPE_RECV_TEXT, last(bobs).getItemViewType());
    }

    @Test
    public void invitesThroughTheGamePanelAndPlaysWhenTheOtherAccepts() throws Exception {
        // Registers game 931 for two players, caches the game list and installs version v1, so the
        // game panel can offer it.
        GameTests.game(931, 2);
        GameTests.cacheGames();
        GameTests.install(931, "v1");
        AccomTests.signIn(ann);
        // Connects the app's battle socket and waits for its login to succeed before bob logs in
        // on the same server as a Peer.
        SocketManager.getInstance().socketConnect();
        CoreTests.waitUntil(() -> SocketConstant.LOGIN_STATUS == SocketConstant.LOGIN_STATUS_SUCCEFUL);
        CoreTests.Peer peer = new CoreTests.Peer(bob).login();
        ChatActivity chat = open(bob);

        // the game panel's first game: the invitation goes out on the battle socket, then into the chat
        AccomTests.tap(chat, R.id.iv_game);
        ViewPager pager = chat.findViewById(R.id.view_pager);
        // Waits up to 10 s, moving the main looper 20 ms per round, until the pager's first page
        // has at least one game item laid out.
        CoreTests.waitUntil(() -> pager.getChildCount() > 0
                && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view)).getChildCount() > 0, 10000, 20);
        ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // expect skips any other commands until a GAME_INVITE_NOTICE arrives, and fails after 10 s
        // without one.
        NetCmd invite = peer.expect(CmdID.GAME_INVITE_NOTICE);
        assertEquals(931, invite.getGameInviteNotice().getGameId());
        CoreTests.waitUntil(() -> last(chat) instanceof ChatGameModel);
        ChatGameModel sent = (ChatGameModel) last(chat);
        // The chat row and the notice must carry the same invitation id, which bob's reply below
        // uses.
        assertEquals(invite.getGameInviteNotice().getInvitationId(), sent.getGameMessage().getInvitationId());

        // bob accepts: both are matched into a room and ann's game opens
        peer.send(NetCmd.newBuilder().setCmdId(CmdID.GAME_INVITE_DEAL_REQ).setGameInviteDealReq(ClientProto.GameInviteDealReq
                .newBuilder().setInvitationId(sent.getGameMessage().getInvitationId()).setOpUserId(ann.userId)
                .setInviteDeal(ClientProto.InviteDeal.DEAL_ACCEPT)).build());
        // The room id from bob's match notice must match the one given to ann's game screen.
        int roomId = peer.expect(CmdID.MATCH_GAME_NOTICE).getMatchGameNotice().getRoomId();
        Intent game = GameTests.started(chat);
        assertEquals("com.vivo.vs.game.module.gameweb.VersusGameWebActivity", game.getComponent().getClassName());
        assertEquals(roomId, game.getIntExtra("roomId", 0));
        // The game's userId extra is the opponent, bob, not the signed-in player.
        assertEquals(bob.userId, game.getIntExtra("userId", 0));

        // the game screen reports the result back: the invitation shows the win
        SetlementDL.getInstance().notifyObserver(1, roomId);
        assertEquals("victory_anim", sent.getExtra());
        chat.finish();
        // bob's battle connection is closed before he signs in on the app.
        peer.close();

        // bob's chat got the invitation through the IM
        AccomTests.signIn(bob);
        // bob's chat gets the invitation as a received game row with game id 931.
        ChatActivity bobs = open(ann);
        CoreTests.waitUntil(() -> last(bobs) instanceof ChatGameModel);
        assertEquals(ChatPageAdapter.TYPE_RECV_GAME, last(bobs).getItemViewType());
        assertEquals(931, ((ChatGameModel) last(bobs)).getGameMessage().getGameId());
    }

    @Test
    public void deletesAMessageFromTheChatAndItsHistory() throws Exception {
        AccomTests.signIn(ann);
        // The message to delete is sent first and must reach send state 2 before the long press.
        ChatActivity chat = open(bob);
        ((EditText) chat.findViewById(R.id.et_input)).setText("oops");
        chat.findViewById(R.id.tv_send).performClick();
        CoreTests.waitUntil(() -> last(chat) != null && last(chat).getSendState() == 2);

        // long press on the bubble, "Delete" in its menu, then confirm
        RecyclerView list = chat.findViewById(R.id.rv_refresh);
        // The sent bubble is taken as the second-to-last child, so the wait is for more than two
        // children, with a 20 ms step for up to 10 s.
        CoreTests.waitUntil(() -> list.getChildCount() > 2, 10000, 20);
        list.getChildAt(list.getChildCount() - 2).findViewById(R.id.chat_item).performLongClick();
        // The long press opens a PopupWindow; the application shadow returns the latest one, and
        // its last item must read Delete.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(chat.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) menu.getContentView();
        TextView delete = (TextView) items.getChildAt(items.getChildCount() - 1);
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        // Confirms the dialog that Delete opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Once the message is gone, the row list no longer ends in a ChatMessageModel.
        CoreTests.waitUntil(() -> last(chat) == null);
        chat.finish();

        // Reopening the chat shows that the deletion also reached the history, not only the open
        // screen's list.
        assertEquals(null, last(open(bob)));
    }
}
