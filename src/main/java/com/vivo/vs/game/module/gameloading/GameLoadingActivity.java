/*
 * Keeps the player on a loading screen until a game's files are present locally, then hands off to
 * the web activity that runs the game and closes itself. init reads room and player values from
 * the intent extras and looks the game up in GameInfoCache. It then either starts the game at
 * once, asks DownloadService to download it, or waits. DownloadReceiver follows the local download
 * broadcasts for this gameId, updates the percentage and starts the game on completion. Battles
 * also register as the socket battle listener, so an end notice routes the result and pauses the
 * download, and the exit dialog cancels the download and forces a loss for battles.
 */
package com.vivo.vs.game.module.gameloading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.download.DownloadService;
import com.vivo.vs.core.observer.setlement.SetlementDL;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProtoManager;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.utils.StatusBarUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.game.R;
import com.vivo.vs.game.module.gamesettlement.GameSettlementActivity;
import com.vivo.vs.game.module.gameweb.SingleGameWebActivity;
import com.vivo.vs.game.module.gameweb.VersusGameWebActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import timber.log.Timber;

/**
 * Waits for a game to finish downloading and then opens it: a single game (where 2) in
 * SingleGameWebActivity, a battle game in VersusGameWebActivity. Meanwhile a battle reacts to
 * game-end messages, and the player may quit.
 */
public class GameLoadingActivity extends BaseMVPActivity<GameLoadingPresenter> implements SocketManager.onGameBattleListener, IGameLoadingView {

    /**
     * Looked up in bindView; tvGameBfb shows the download percentage written by DownloadReceiver.
     */
    CircleImageView imGameIcon;
    TextView tvGameName;
    TextView tvGameBfb;
    TextView tvTitle;

    /**
     * Hosts the frame animation that initAnimation loads.
     */
    ImageView circularZoomLoadingAnim;

    /**
     * 对战游戏中的游戏id
     */
    private int gameId;

    /**
     * 对战游戏下载链接
     */
    private String downloadUrl;

    /**
     * 本地游戏路径
     */
    private String gameUrl;

    /**
     * Read from the extras in init and only passed on to the versus web activity, the settlement
     * screen and the game-end message.
     */
    private String headUrl;
    private String nickName;
    private String sex;
    private int userId;
    private int roomId;
    private int userType;
    private int roomKey;

    /**
     * Looked up from GameInfoCache by gameId. When it is null, init skips the icon, name, download
     * link and the start-or-download step.
     */
    private GameListBean.GameInfo gameInfo;

    private DownloadReceiver downloadReceiver;

    /**
     * Built in init, and shown by both the back key and the back icon to confirm quitting.
     */
    private CustomDialog exitDialog;

    /**
     * Set on the first usable completion broadcast, so repeated COMPLETE broadcasts start the game
     * only once.
     */
    private boolean gameCompleted = false;

    /**
     * Launch mode from the extras: 2 is a single game. Any other value is a battle, where 0 sends
     * results to the settlement screen and the rest go to SetlementDL.
     */
    private int where;
    private AnimationDrawable loadingAnim;

    @Override
    protected GameLoadingPresenter getPresenter() {
        // The activity is passed for both constructor parameters.
        return new GameLoadingPresenter(this, this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_game_activity_game_loading;
    }

    @Override
    public void bindView() {
        imGameIcon = findViewById(R.id.im_game_icon);
        tvGameName = findViewById(R.id.tv_game_name);
        tvGameBfb = findViewById(R.id.tv_game_bfb);
        tvTitle = findViewById(R.id.tv_title);
        circularZoomLoadingAnim = findViewById(R.id.czl_wait);
        // The back icon does not finish directly; it only asks for confirmation through the exit
        // dialog.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }

    @Override
    public void init() {
        StatusBarUtils.with(this).init();

        Intent intent = getIntent();
        // With no extras every id stays 0 and where stays 0, so the screen behaves as a battle
        // that reports to the settlement screen.
        if (intent.getExtras() != null) {
            gameId = intent.getIntExtra("gameId", 0);
            headUrl = intent.getStringExtra("headUrl");
            nickName = intent.getStringExtra("nickName");
            sex = intent.getStringExtra("sex");
            userId = intent.getIntExtra("userId", 0);
            roomId = intent.getIntExtra("roomId", 0);
            userType = intent.getIntExtra("userType", 0);
            roomKey = intent.getIntExtra("roomKey", 0);
            gameUrl = intent.getStringExtra("gameUrl");
            where = intent.getIntExtra("where", 0);
        }
        // A single game has no room, so only a battle listens to the battle socket.
        if (where != 2) {
            SocketManager.getInstance().setOnGameBattleListener(this);
        }
        gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
        if (gameInfo != null) {
            ImageLoader.loadImg(this, imGameIcon, gameInfo.getGameImageUrl(), R.drawable.vs_game_default_card);
            tvGameName.setText(gameInfo.getGameName());
            // Kept so the exit dialog and the end notice can pause this download by its URL.
            downloadUrl = gameInfo.getGameLinkUrl();

            //游戏已就绪时直接启动
            if (SocketConstant.checkGameExists(gameId, gameInfo.getGameVer())) {
                startGame();
                // finish() does not leave init. The animation, exit dialog and receiver are
                // still set up, and onDestroy releases them.
                finish();
            } else if (where == 2) {
                // A single game from the home page arrives with nothing downloading yet.
                DownloadService.intentDownload(this, downloadUrl, gameId, gameInfo.getGameVer());
            }
        }

        initAnimation();
        startAnimation();

        // The negative button is labelled OK and quits, while the positive button is labelled
        // cancel and only dismisses the dialog.
        exitDialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.vs_game_loading_exit))
                .setMessage(getString(R.string.vs_game_cancel_loading_game))
                .setNegativeButton(getString(R.string.vs_constant_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                        //取消下载
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            DownloadService.intentPause(getApplication(), downloadUrl);
                        }

                        // A single game has no room to end.
                        if (where != 2) {
                            //结束房间发送
                            SocketManager.getInstance().removeGameBattleListener();
                            // The listener is cleared before the end message is sent, so
                            // onBattleGameEndNotice cannot start the settlement a second time for
                            // this room.
                            SocketConstant.sendMessage(ClientProtoManager.sendGameEnd(roomId, ClientProto.GameEndReason.FORCE_END, ClientProto.GameResult.LOSE));
                            // A where of 0 opens the settlement screen, and 1 reports through
                            // SetlementDL. The code 2 goes where onBattleGameEndNotice passes its
                            // result.
                            showGameResult(2);
                        }

                        // Finishing leads to onDestroy, which unregisters the receiver, so later
                        // broadcasts no longer start the game.
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.vs_constant_canncel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                    }
                }).create();

        // Registered even when init already called finish above; onDestroy unregisters it.
        registerDownloadReceiver();
    }

    /**
     * A single game opens in SingleGameWebActivity. A battle opens in VersusGameWebActivity with
     * request code 0 when where is 0 and 1 otherwise, matching the settlement/room split.
     */
    private void startGame() {
        if (where == 2) {
            // A single game runs from the path FileUtils builds from the id and version, not from
            // gameUrl.
            SingleGameWebActivity.toSingleGameWebActivity(this, FileUtils.starGameIndexHtml(gameId, gameInfo.getGameVer()), gameId);
        } else {
            // The battle listener is released before the web activity takes over, so this screen
            // stops reacting to game-end notices.
            SocketManager.getInstance().removeGameBattleListener();
            VersusGameWebActivity.toVersusGameWebActivity(this, gameUrl, userId, nickName, headUrl, sex, roomId, roomKey, gameId, userType, where == 0 ? 0 : 1);
        }
    }

    /**
     * Example: with where 0 and result 2, the settlement screen opens for roomId; with where 1,
     * SetlementDL observers get (2, roomId).
     */
    private void showGameResult(int result) {
        if (where == 0) {
            GameSettlementActivity.toGameSettlementActivity(this, roomId, gameId, result, nickName, sex, headUrl, userId, userType);
        } else {
            SetlementDL.getInstance().notifyObserver(result, roomId);
        }
    }

    /**
     * The bundle keys must match the ones init reads, such as "gameId", "roomId", "gameUrl" and
     * "where".
     */
    public static void toGameLoadingctivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, GameLoadingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 系统按键监听方法
     *
     * @param keyCode  按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back only shows the exit dialog, and only if it is not already showing; quitting happens
        // through the dialog's OK button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitDialog != null && !exitDialog.isShowing()) {
                exitDialog.show();
            }
        }
        return false;
    }

    /**
     * Relies on init having built exitDialog.
     */
    public void onViewClicked() {
        //显示取消弹框
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver, animation and dialog that init set up.
        super.onDestroy();
        unregisterDownloadReceiver();
        stopAnimation();

        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
                exitDialog = null;
            }
        }
    }

    /**
     * 注册下载监听
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only local broadcasts with this action reach the receiver, and onReceive checks the
        // action again.
        intentFilter.addAction("com.vivo.vs:action_download_broad_cast");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * 取消下载监听
     */
    private void unregisterDownloadReceiver() {
        // Nulling the field turns a second call into a no-op.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * 下载广播
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.vivo.vs:action_download_broad_cast")) {
                // A broadcast without these extras gets -1 for each, so it matches no game unless
                // gameId is -1.
                int id = intent.getIntExtra("extra_gameid", -1);
                int progress = intent.getIntExtra("extra_progress", -1);
                int status = intent.getIntExtra("extra_status", -1);
                // Progress and completion for other games' downloads are ignored.
                if (id == gameId) {
                    switch (status) {
                        // 下载中
                        case DownloadService.STATUS_DOWNLOADING:
                            if (tvGameBfb != null) {
                                // Example: a progress of 42 shows "42%".
                                tvGameBfb.setText(String.valueOf(progress) + "%");
                            }
                            break;
                        // 下载完成
                        case DownloadService.STATUS_COMPLETE:
                            Timber.tag("sendBroadCast").i(" send broadcast onReceive complete ！");

                            if (!gameCompleted) {
                                // Completion counts only once the files check out for this
                                // version; otherwise the screen keeps waiting.
                                if (id == gameId && SocketConstant.checkGameExists(id, gameInfo.getGameVer())) {
                                    gameCompleted = true;
                                    // gameUrl is replaced with the path FileUtils builds for this
                                    // id and version before startGame, so a battle opens the
                                    // downloaded copy.
                                    gameUrl = FileUtils.starGameIndexHtml(id, gameInfo.getGameVer());
                                    startGame();
                                    finish();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onBattleGameEndNotice(int result, int reason) {
        // Removed first so no second notice is handled while the activity finishes.
        SocketManager.getInstance().removeGameBattleListener();
        // The result goes unchanged to showGameResult; the reason is not used.
        showGameResult(result);

        //避免结束了还在下载
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownloadService.intentPause(getApplication(), downloadUrl);
        }
        finish();
    }

    /**
     * The remaining battle callbacks have no role while loading and do nothing.
     */
    @Override
    public void onBattleGameOverNotice(ClientProto.GameResult result) {

    }

    @Override
    public void onBattleEnterAck(int error) {

    }

    @Override
    public void onBattleGameStartNotice() {

    }

    @Override
    public void onBattleGameMessageNotice(int userId, String message) {

    }

    @Override
    public void onBattleLeaveNotice(int userId, int reason) {

    }

    @Override
    public void onBattleGameReadyNotice(int userId, String userData) {

    }

    /**
     * 初始化帧动画
     */
    private void initAnimation() {
        // The drawable must be an animation-list, or this cast throws.
        loadingAnim = (AnimationDrawable)getResources().getDrawable(R.drawable.vs_game_game_loading_animation);
        circularZoomLoadingAnim.setImageDrawable(loadingAnim);
    }

    /**
     * 执行帧动画
     */
    private void startAnimation() {
        // The null checks let start and stop be called even when no animation was set up.
        if (loadingAnim != null) {
            if (!loadingAnim.isRunning()) {
                //开始
                loadingAnim.start();
            }
        }
    }

    /**
     * 终止帧动画
     */
    private void stopAnimation() {
        if (loadingAnim != null) {
            if (loadingAnim.isRunning()) {
                //停止
                loadingAnim.stop();
                // The reference is cleared only when the animation was running; a stopped
                // animation keeps it.
                loadingAnim = null;
            }
        }
    }
}
