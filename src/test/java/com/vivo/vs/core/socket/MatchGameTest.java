/*
 * Tests matchmaking and game invitations over a live socket. @Before signs in, connects, waits for
 * the socket login and wraps a Calls recorder in a MatchGameImpl. @After destroys the recorder's
 * MatchGameImpl and then closes the socket. Calls implements both the match listener and
 * SocketManager's invite listener, turning each callback into a text line. It also keeps the
 * latest room id, room key and invitation id so that later steps can send them back.
 * CoreTests.Peer acts as the second player: it sends commands built by ClientProtoManager, and
 * expect() reads the commands the server pushed to it.
 */
package com.vivo.vs.core.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.R;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProto.CmdID;
import com.vivo.vs.core.protoc.ClientProto.NetCmd;
import com.vivo.vs.core.protoc.ClientProtoManager;
import com.vivo.vs.core.socket.cache.SocketCache;
import com.vivo.vs.core.socket.matchgame.MatchGameImpl;
import com.vivo.vs.core.socket.matchgame.MatchGameListener;
import com.vivo.vs.core.socket.matchgame.MatchGameStatus;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class MatchGameTest {

    /** Writes down every call as a line, e.g. "notice 10003 7 1". */
    private static class Calls implements MatchGameListener, SocketManager.onGameInviteListener {
        /**
         * The list is copy-on-write because callbacks append to it while waitUntil reads it from
         * the test thread.
         */
        final List<String> lines = new CopyOnWriteArrayList<>();
        /**
         * These three ids are overwritten by each notice or acknowledgement, and are read only
         * after waitUntil has seen the matching line.
         */
        int roomId;
        int roomKey;
        int invitationId;

        /**
         * Prefix matching keeps kinds apart: "notice" matches only match notices, because invite
         * lines begin with "invite-". Exact lines are checked with lines.contains instead.
         */
        boolean has(String prefix) {
            for (String line : lines) {
                if (line.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        @Override public void disConnection() { lines.add("disconnected"); }
        @Override public void onMatchGameNotice(int opUserId, int gameId, int roomId, int roomKey, int type, int inviteId) {
            this.roomId = roomId;
            this.roomKey = roomKey;
            lines.add("notice " + opUserId + " " + gameId + " " + type);
        }
        @Override public void enterGame(int code) { lines.add("enter " + code); }
        @Override public void onBattleLeaveNotice(int userId, int reason) { lines.add("leave " + userId + " " + reason); }
        @Override public void onGameEndNotice(int result) { lines.add("end " + result); }
        @Override public void startMatchGame() { lines.add("start"); }
        @Override public void cancelMatchGame() { lines.add("cancel"); }
        @Override public void onStartMatchError(int code) { lines.add("error " + code); }
        @Override public void onGameInviteNotice(int invitationId, int inviter, int invitee, int gameId, int from, int notice) {
            this.invitationId = invitationId;
            lines.add("invite-notice " + inviter + " " + gameId + " " + notice);
        }
        @Override public void onGameInviteAck(int invitationId, int from) {
            this.invitationId = invitationId;
            lines.add("invite-ack " + from);
        }
        @Override public void onGameInviteDelAck(int error, int invitationId, int deal) { lines.add("deal-ack " + error + " " + deal); }
        @Override public void onGameInviteCancelAck(int invitationId) { lines.add("cancel-ack " + invitationId); }
    }

    private final Calls calls = new Calls();
    private MatchGameImpl match;
    private ApiStandIn.User me;

    @Before
    public void logIn() throws Exception {
        me = CoreTests.signedIn("gus");
        SocketManager.getInstance().socketSwitchConnInfo();
        SocketManager.getInstance().socketConnect();
        CoreTests.waitUntil(() -> SocketConstant.LOGIN_STATUS == SocketConstant.LOGIN_STATUS_SUCCEFUL);
        // The match object is created only after the socket has logged in.
        match = new MatchGameImpl(calls);
    }

    @After
    public void closeSocket() {
        // The match object is destroyed before the socket is closed.
        match.onDestroy();
        CoreTests.closeSocket();
    }

    /**
     * Builder output is parsed back into a NetCmd because that is what Peer.send accepts.
     */
    private static NetCmd cmd(byte[] bytes) throws Exception {
        return NetCmd.parseFrom(bytes);
    }

    @Test
    public void twoPlayersOfOneGameArePairedPlayAndLeave() throws Exception {
        match.startMatchGame(7, 0);
        CoreTests.waitUntil(match::isMatchGameing);
        // The peer starts matching the same game, so the server pairs the two players.
        CoreTests.Peer peer = new CoreTests.Peer("hal").login();
        peer.send(cmd(ClientProtoManager.matchGameStart(7, 0)));

        CoreTests.waitUntil(() -> calls.has("notice"));
        // The first recorded call must be the match notice naming the peer as opponent, game 7 and
        // type 1.
        assertEquals("notice " + peer.user.userId + " 7 1", calls.lines.get(0));
        assertTrue(match.isMatchGameSuccess());
        // Both players must have been put in the same room.
        int roomId = peer.expect(CmdID.MATCH_GAME_NOTICE).getMatchGameNotice().getRoomId();
        assertEquals(roomId, calls.roomId);

        match.enterGame(calls.roomId, calls.roomKey);
        CoreTests.waitUntil(() -> calls.has("enter"));
        assertTrue(calls.has("enter 0"));

        // The peer reports a win, so this side must be told it lost.
        peer.send(cmd(ClientProtoManager.sendGameEnd(roomId, ClientProto.GameEndReason.GAME_END, ClientProto.GameResult.WIN)));
        CoreTests.waitUntil(() -> calls.has("end"));
        assertTrue(calls.has("end " + ClientProto.GameResult.LOSE.getNumber()));
        // SocketCache keeps the last end notice under its command number.
        assertEquals("2", SocketCache.getInstance().getSocketCache(CmdID.BATTLE_GAME_END_NOTICE.getNumber()));

        peer.send(cmd(ClientProtoManager.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NORMAL_LEAVE)));
        CoreTests.waitUntil(() -> calls.has("leave"));
        assertTrue(calls.has("leave " + peer.user.userId + " 1"));
        peer.close();
    }

    @Test
    public void matchStatesGuardStartAndCancel() throws Exception {
        match.startMatchGame(8, 0);
        // The second start, made while the first is still matching, is refused locally with the
        // vs_match_game_error_matching toast.
        match.startMatchGame(8, 0);
        CoreTests.waitUntil(match::isMatchGameing);
        assertFalse(match.shouldPerformAction());
        assertEquals(UIUtils.getString(R.string.vs_match_game_error_matching), ShadowToast.getTextOfLatestToast());

        // Cancelling sets the cancel status at once. The status returns to normal only after the
        // server has answered.
        match.cancelMatchGame(8, 0);
        assertEquals(MatchGameStatus.STATUS_MATCH_CANCEL, match.getMatchGameStatus());
        CoreTests.waitUntil(() -> match.getMatchGameStatus() == MatchGameStatus.STATUS_MATCH_NORML);
        assertFalse(calls.has("error"));

        // Pair, then ask for another game while the battle runs: the server refuses.
        match.startMatchGame(8, 0);
        CoreTests.waitUntil(match::isMatchGameing);
        CoreTests.Peer peer = new CoreTests.Peer("ivy").login();
        peer.send(cmd(ClientProtoManager.matchGameStart(8, 0)));
        CoreTests.waitUntil(match::isMatchGameSuccess);
        // The local status is reset while the server still has a battle running, so the next start
        // reaches the server. The server refuses it with MATCH_PLAY_ING, which gives a cancel
        // call, an error call, a failed-start status and the vs_socket_error9 toast.
        match.normalMatchGame();
        match.startMatchGame(8, 0);
        CoreTests.waitUntil(() -> calls.has("error"));
        assertTrue(calls.lines.contains("cancel"));
        assertTrue(calls.lines.contains("error " + NetErrorCode.MATCH_PLAY_ING));
        assertEquals(MatchGameStatus.STATUS_MATCH_START_FAILED, match.getMatchGameStatus());
        assertEquals(UIUtils.getString(R.string.vs_socket_error9), ShadowToast.getTextOfLatestToast());
        peer.close();
    }

    @Test
    public void invitesAreRefusedCancelledAndAccepted() throws Exception {
        // The invite listener must be set before any invite is sent, or the acknowledgements are
        // not recorded.
        SocketManager.getInstance().setOnGameInviteListener(calls);
        CoreTests.Peer peer = new CoreTests.Peer("jon").login();
        int peerId = peer.user.userId;

        // The first line must be the acknowledgement of my invitation, and the peer must receive a
        // notice with the same invitation id.
        SocketConstant.sendMessage(ClientProtoManager.gameInvite(9, peerId, ClientProto.InviteFrom.DIALOG));
        CoreTests.waitUntil(() -> calls.has("invite-ack"));
        assertEquals("invite-ack " + ClientProto.InviteFrom.DIALOG.getNumber(), calls.lines.get(0));
        assertEquals(calls.invitationId, peer.expect(CmdID.GAME_INVITE_NOTICE).getGameInviteNotice().getInvitationId());
        peer.send(cmd(ClientProtoManager.gameInviteDeal(calls.invitationId, 0, me.userId, ClientProto.InviteDeal.DEAL_REJECT)));
        CoreTests.waitUntil(() -> calls.has("invite-notice"));
        assertEquals("invite-notice " + me.userId + " 9 " + ClientProto.InviteNotice.REJECT.getNumber(), calls.lines.get(1));
        // The last invite notice is cached as JSON text.
        assertTrue(SocketCache.getInstance().getSocketCache(CmdID.GAME_INVITE_NOTICE.getNumber()).contains("\"inviteNotice\":3"));

        SocketConstant.sendMessage(ClientProtoManager.gameInvite(9, peerId, ClientProto.InviteFrom.DIALOG));
        // The third line is the acknowledgement of the second invitation, which also updates
        // invitationId for the cancel.
        CoreTests.waitUntil(() -> calls.lines.size() == 3);
        SocketConstant.sendMessage(ClientProtoManager.gameInviteCancel(calls.invitationId));
        CoreTests.waitUntil(() -> calls.has("cancel-ack"));
        // This first read takes the notice for the second invitation, so the next read is the
        // cancel notice.
        peer.expect(CmdID.GAME_INVITE_NOTICE);
        assertEquals(ClientProto.InviteNotice.CANCEL, peer.expect(CmdID.GAME_INVITE_NOTICE).getGameInviteNotice().getInviteNotice());

        // Now the peer invites me. Its notice is the fifth line, after the cancel acknowledgement.
        peer.send(cmd(ClientProtoManager.gameInvite(9, me.userId, ClientProto.InviteFrom.GAME_FINISH)));
        CoreTests.waitUntil(() -> calls.lines.size() == 5);
        assertEquals("invite-notice " + peerId + " 9 " + ClientProto.InviteNotice.INVITE.getNumber(), calls.lines.get(4));
        // Accepting gives a deal acknowledgement and then a match notice that pairs me with the
        // peer in game 9.
        SocketConstant.sendMessage(ClientProtoManager.gameInviteDeal(calls.invitationId, 0, peerId, ClientProto.InviteDeal.DEAL_ACCEPT));
        CoreTests.waitUntil(() -> calls.has("notice"));
        assertTrue(calls.lines.contains("deal-ack 0 " + ClientProto.InviteDeal.DEAL_ACCEPT.getNumber()));
        assertTrue(calls.lines.contains("notice " + peerId + " 9 1"));
        assertEquals(ClientProto.InviteNotice.ACCEPT, peer.expect(CmdID.GAME_INVITE_NOTICE).getGameInviteNotice().getInviteNotice());
        // The peer must receive the match notice as well.
        peer.expect(CmdID.MATCH_GAME_NOTICE);
        peer.close();
    }
}
