package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProto.CmdID;
import com.vivo.vs.core.protoc.ClientProto.NetCmd;
import com.vivo.vs.game.module.gamesettlement.GameSettlementActivity;
import com.vivo.vs.standin.ApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class GameSettlementActivityTest {

    @After
    public void offline() {
        // The player's socket is opened by GameTests.online, so it is closed after each test.
        CoreTests.closeSocket();
    }

    @Test
    public void retriesTheRecordUntilTheBattleEndedThenInvitesAddsAFriendAndSeesTheOpponentLeave() throws Exception {
        GameTests.game(914, 2);
        GameTests.cacheGames();
        GameTests.install(914, "v1");
        ApiStandIn.User me = GameTests.online("cp914");
        CoreTests.Peer peer = new CoreTests.Peer("peer914");
        BattleTest.matched(914, peer);
        // The room id comes from the match notice the peer receives on entering; the settlement
        // screen and both battle messages below use it.
        int roomId = BattleTest.enterRoom(peer).getMatchGameNotice().getRoomId();
        HashMap<Integer, Integer> scores = new HashMap<>();
        scores.put(me.userId, 120);
        // Scores are kept per game, keyed by user id.
        GameTests.games().scores.put(914, scores);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GameSettlementActivity.toGameSettlementActivity(home, roomId, 914, 2, "peer914", "m", "", peer.user.userId, 1);
        GameSettlementActivity settlement = GameTests.next(home, GameSettlementActivity.class);
        // The first request finds no result yet: the opponent has not ended the battle.
        Thread.sleep(1000);
        // Runs what the first reply posted to the main thread, so the screen has handled the empty
        // answer before the battle end arrives.
        shadowOf(Looper.getMainLooper()).idle();
        peer.send(NetCmd.newBuilder().setCmdId(CmdID.BATTLE_GAME_END).setBattleGameEnd(ClientProto.BattleGameEnd
                .newBuilder().setRoomId(roomId).setResult(ClientProto.GameResult.WIN)
                .setReason(ClientProto.GameEndReason.GAME_END)).build());
        TextView change = settlement.findViewById(R.id.tv_b_score);
        CoreTests.waitUntil(() -> "(-10)".equals(change.getText().toString()), 10000, 200);
        assertEquals("Score 110", ((TextView) settlement.findViewById(R.id.tv_score)).getText().toString());

        GameTests.click(settlement, R.id.tv_one);
        // Blocks until the peer's socket receives the invite notice, then checks that it names
        // this game and the player as inviter.
        NetCmd invite = peer.expect(CmdID.GAME_INVITE_NOTICE);
        assertEquals(914, invite.getGameInviteNotice().getGameId());
        assertEquals(me.userId, invite.getGameInviteNotice().getInviter());

        GameTests.click(settlement, R.id.im_addfrend);
        CoreTests.waitUntil(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(peer.user.userId, CoreTests.api().applications.get(0).to);

        peer.send(NetCmd.newBuilder().setCmdId(CmdID.BATTLE_LEAVE).setBattleLeave(ClientProto.BattleLeave.newBuilder()
                .setRoomId(roomId).setReason(ClientProto.BattleLeaveReason.NORMAL_LEAVE)).build());
        CoreTests.waitUntil(() -> "The opponent left".equals(ShadowToast.getTextOfLatestToast()));
        // The play-again button stays enabled after the opponent leaves.
        assertTrue(settlement.findViewById(R.id.tv_one).isEnabled());
        // The peer's own socket is closed here, because the teardown closes only the player's.
        peer.close();
    }
}
