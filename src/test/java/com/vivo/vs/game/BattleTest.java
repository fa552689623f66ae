/*
 * Each test sets up a game and a signed-in player with GameTests, then pairs the player with a
 * second client, CoreTests.Peer, through matched and enterRoom, and checks the screen the match
 * opens. matched has the peer ask for a match first and then taps the player's match button, so
 * the peer is already waiting when the player asks. enterRoom has the peer join the room that the
 * match notice names. The last test goes on into VersusGameWebActivity, alternating the page's
 * native calls with the peer's socket commands.
 */
package com.vivo.vs.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.vs.core.CoreTestApp;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.download.DownloadService;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProto.CmdID;
import com.vivo.vs.core.protoc.ClientProto.NetCmd;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.game.module.gamecp.GameCpActivity;
import com.vivo.vs.game.module.gameloading.GameLoadingActivity;
import com.vivo.vs.game.module.gamesettlement.GameSettlementActivity;
import com.vivo.vs.game.module.gameweb.VersusGameWebActivity;
import com.vivo.vs.standin.ApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Matching on the battle stand-in, the H5 battle game and its relay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class BattleTest {

    @After
    public void offline() {
        // Closes the player's battle socket so the next test connects afresh.
        CoreTests.closeSocket();
    }

    /** The matching screen of gameId paired with peer, up to the intent of the screen it opens next. */
    static Intent matched(int gameId, CoreTests.Peer peer) throws Exception {
        // A bare activity to start GameCpActivity from; GameTests.next returns the GameCpActivity
        // it started.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GameCpActivity.toGameCpActivity(home, gameId, 0);
        GameCpActivity cp = GameTests.next(home, GameCpActivity.class);
        // The player's grade in this game, from api.rankinginfo.
        CoreTests.waitUntil(() -> "Bronze".equals(((TextView) cp.findViewById(R.id.tv_paragraph)).getText().toString()));
        // The peer logs in and asks for a match in the same game. Waiting for the ACK makes sure
        // the peer is queued before the player taps the button.
        peer.login().send(NetCmd.newBuilder().setCmdId(CmdID.MATCH_GAME_START_REQ)
                .setMatchGameStartReq(ClientProto.MatchGameStartReq.newBuilder().setGameId(gameId)).build());
        peer.expect(CmdID.MATCH_GAME_START_ACK);
        GameTests.click(cp, R.id.rl_open_cp);
        // Returns the screen opened once the match succeeds; the tests below show it depends on
        // whether the game package is installed.
        return GameTests.started(cp);
    }

    static NetCmd enterRoom(CoreTests.Peer peer) throws Exception {
        // The match notice carries the room id and key the peer needs to enter. It is returned so
        // tests can compare the room with the player's intent.
        NetCmd notice = peer.expect(CmdID.MATCH_GAME_NOTICE);
        peer.send(NetCmd.newBuilder().setCmdId(CmdID.BATTLE_ENTER_REQ).setBattleEnterReq(ClientProto.BattleEnterReq
                .newBuilder().setRoomId(notice.getMatchGameNotice().getRoomId())
                .setRoomKey(notice.getMatchGameNotice().getRoomKey())).build());
        return notice;
    }

    @Test
    public void matchingOpensTheDownloadedGameWithTheRoom() throws Exception {
        // Game 911 has mode 2 and is cached and installed at version v1 before the player goes
        // online, so matching opens the web game directly.
        GameTests.game(911, 2);
        GameTests.cacheGames();
        GameTests.install(911, "v1");
        GameTests.online("cp911");
        CoreTests.Peer peer = new CoreTests.Peer("peer911");

        Intent next = matched(911, peer);
        NetCmd notice = enterRoom(peer);
        assertEquals(VersusGameWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(notice.getMatchGameNotice().getRoomId(), next.getIntExtra("roomId", 0));
        // userId and nickName describe the opponent, here the peer.
        assertEquals(peer.user.userId, next.getIntExtra("userId", 0));
        assertEquals("peer911", next.getStringExtra("nickName"));
        // An installed game opens its local index page for version v1.
        assertEquals(FileUtils.starGameIndexHtml(911, "v1"), next.getStringExtra("gameUrl"));
        peer.close();
    }

    @Test
    public void aGameNotYetDownloadedLoadsFirstAndThenOpens() throws Exception {
        // There is no install step, so the package is missing and matching opens the loading
        // screen instead.
        GameTests.game(912, 2);
        GameTests.cacheGames();
        GameTests.online("cp912");
        CoreTests.Peer peer = new CoreTests.Peer("peer912");

        Intent next = matched(912, peer);
        enterRoom(peer);
        assertEquals(GameLoadingActivity.class.getName(), next.getComponent().getClassName());
        GameLoadingActivity loading = Robolectric.buildActivity(GameLoadingActivity.class, next).setup().get();
        // The matching screen asked the download service for the package; run that download.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.ACTION_DOWNLOAD, download.getAction());
        // Runs the download in place, with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        Intent game = GameTests.started(loading);
        // Once the download completes, the loading screen shows 100% and opens the game, and the
        // index page exists on disk.
        assertEquals("100%", ((TextView) loading.findViewById(R.id.tv_game_bfb)).getText().toString());
        assertEquals(VersusGameWebActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(new java.io.File(FileUtils.getGameIndexHtml(912, "v1")).exists());
        peer.close();
    }

    @Test
    public void theH5GameTalksToTheOpponentThroughTheBattleSocketAndEndsInTheSettlement() throws Exception {
        GameTests.game(913, 2);
        GameTests.cacheGames();
        GameTests.install(913, "v1");
        ApiStandIn.User me = GameTests.online("cp913");
        CoreTests.Peer peer = new CoreTests.Peer("peer913");
        Intent next = matched(913, peer);
        int roomId = enterRoom(peer).getMatchGameNotice().getRoomId();
        // Music volume is set to 6 and game sound is turned off before the screen opens, so both
        // the mute and the later restore can be seen.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        CorePreferencesManager.setVoice(false);
        ActivityController<VersusGameWebActivity> screen = Robolectric.buildActivity(VersusGameWebActivity.class, next).setup();
        VersusGameWebActivity game = screen.get();
        // With game sound turned off in the settings, music is muted while the game is in front.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The game's WebView is the first child of web_parent.
        WebView web = (WebView) ((FrameLayout) game.findViewById(R.id.web_parent)).getChildAt(0);
        assertEquals(FileUtils.starGameIndexHtml(913, "v1"), shadowOf(web).getLastLoadedUrl());

        // init: the page is told it is ready, the battle begins once both players began.
        GameTests.callNative(web, "init", "{\"version\":1}");
        // The peer's begin for this room, sent after the page's init, leads to the page being
        // called with onStart.
        peer.send(NetCmd.newBuilder().setCmdId(CmdID.BATTLE_GAME_BEGIN)
                .setBattleGameBegin(ClientProto.BattleGameBegin.newBuilder().setRoomId(roomId)).build());
        CoreTests.waitUntil(() -> "GameSDK.nativeCallback('onStart','{}')".equals(shadowOf(web).getLastEvaluatedJavascript()));

        // broadcast goes to the opponent, the opponent's message comes back to the page.
        GameTests.callNative(web, "broadcast", "{\"message\":\"{\\\"x\\\":1}\",\"includeMe\":0}");
        // With includeMe 0 the message goes to the opponent only. The peer sees the player as
        // sender, and the message unwrapped from its JSON string.
        NetCmd message = peer.expect(CmdID.BATTLE_GAME_MESSAGE_NOTICE);
        assertEquals(me.userId, message.getBattleGameMessageNotice().getUserId());
        assertEquals("{\"x\":1}", message.getBattleGameMessageNotice().getMessage());
        // The peer's broadcast reaches the page as an onMessage call that names the peer's user
        // id.
        peer.send(NetCmd.newBuilder().setCmdId(CmdID.BATTLE_GAME_BROADCAST).setBattleGameBroadcast(ClientProto
                .BattleGameBroadcast.newBuilder().setRoomId(roomId).setMessage("{\"y\":2}")).build());
        CoreTests.waitUntil(() -> shadowOf(web).getLastEvaluatedJavascript().startsWith("GameSDK.nativeCallback('onMessage'"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"userId\":" + peer.user.userId));

        // finish with a win: the battle ends for both, the player goes to the settlement.
        GameTests.callNative(web, "finish", "{\"result\":1}");
        // A result of 1 from the page reaches the opponent as LOSE, and the settlement screen gets
        // status 1.
        assertEquals(ClientProto.GameResult.LOSE, peer.expect(CmdID.BATTLE_GAME_END_NOTICE).getBattleGameEndNotice().getResult());
        Intent settlement = GameTests.started(game);
        assertEquals(GameSettlementActivity.class.getName(), settlement.getComponent().getClassName());
        assertEquals(1, settlement.getIntExtra("status", 0));
        assertTrue(game.isFinishing());
        // Pausing and stopping the screen restores the music volume to 6.
        screen.pause().stop();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        peer.close();
    }
}
