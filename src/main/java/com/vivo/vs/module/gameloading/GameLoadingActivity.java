package com.vivo.vs.module.gameloading;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.GameListBean;
import com.vivo.vs.bean.cache.GameInfoCache;
import com.vivo.vs.download.DownloadService;
import com.vivo.vs.module.gamesettlement.GameSettlementActivity;
import com.vivo.vs.module.gameweb.GameWebActivity;
import com.vivo.vs.protoc.ClientProto;
import com.vivo.vs.protoc.ClientProtoManager;
import com.vivo.vs.socket.SocketManager;
import com.vivo.vs.view.customdialog.CustomDialog;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.BasePresenter;
import unnamed.CpStatusChecker;
import unnamed.GameFileUtil;
import unnamed.GameLoadingPresenter;
import unnamed.GameLoadingView;
import unnamed.GameRoomManager;
import unnamed.ImageLoader;
import unnamed.LogBuilder;
import unnamed.StatusBarHelper;

/**
 * Waits for a battle game to finish downloading and then opens it in GameWebActivity. Meanwhile it
 * reacts to game-end messages and lets the player quit.
 */
public class GameLoadingActivity extends BaseMVPActivity implements SocketManager.BattleListener, SocketManager.ConnectionListener, GameLoadingView {

    @BindView(R.id.im_game_icon)
    CircleImageView imGameIcon;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.tv_game_bfb)
    TextView tvGameBfb;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.czl_wait)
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

    private String headUrl;
    private String nickName;
    private String sex;
    private int userId;
    private int roomId;
    private int userType;
    private int roomKey;

    private GameListBean.GameInfo gameInfo;

    private DownloadReceiver downloadReceiver;

    private CustomDialog exitDialog;

    private boolean gameCompleted = false;
    private boolean connectionFailed = false;

    private int where;
    private AnimationDrawable loadingAnim;

    @Override
    protected BasePresenter createPresenter() {
        return applyStatusBarStyle();
    }

    protected GameLoadingPresenter applyStatusBarStyle() {
        return new GameLoadingPresenter(this, this);

    }

    @Override
    public int getStatusBarMode() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_;
    }

    @Override
    public void initViews() {
        StatusBarHelper.with(this).apply();
        SocketManager.getInstance().setBattleListener(this);

        Intent intent = getIntent();
        // Without extras all these fields keep their defaults, so the cache lookup below uses
        // gameId 0.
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
        gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
        // Without a cache entry, downloadUrl stays empty and the exit path skips pausing the
        // download.
        if (gameInfo != null) {
            ImageLoader.load(this, imGameIcon, gameInfo.getGameImageUrl(), R.anim.r);
            tvGameName.setText(gameInfo.getGameName());
            downloadUrl = gameInfo.getGameLinkUrl();

            //游戏已就绪时直接启动
            if (CpStatusChecker.isGameReady(gameId, gameInfo.getGameVer())) {
                SocketManager.getInstance().clearBattleListener();
                GameWebActivity.start(this, gameUrl, userId, nickName, headUrl, sex, roomId, roomKey, gameId, userType, 0);
                // finish() does not leave initViews. The animation, exit dialog and receiver are
                // still set up, and onDestroy releases them.
                finish();
            }
        }

        initAnimation();
        startAnimation();

        // The negative button carries the confirm text and ends the game; the positive one only
        // closes the dialog.
        exitDialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.constant_exit))
                .setMessage(getString(R.string.cancel_loading_game))
                .setNegativeButton(getString(R.string.constant_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                        //取消下载
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            DownloadService.pauseDownload(getApplication(), downloadUrl);
                        }

                        //结束房间发送
                        SocketManager.getInstance().clearBattleListener();
                        SocketManager.getInstance().clearConnectionListener();
                        // Both listeners are cleared before the end message is sent, so onGameEnd
                        // cannot start the settlement a second time for this room.
                        CpStatusChecker.send(ClientProtoManager.sendGameEnd(roomId, ClientProto.GameEndReason.FORCE_END, ClientProto.GameResult.LOSE));

                        // A where of 0 opens the settlement screen, and any other value reports
                        // through GameRoomManager. The code 2 goes where onGameEnd passes
                        // result.getNumber().
                        if (where == 0) {
                            GameSettlementActivity.start2(GameLoadingActivity.this, roomId, gameId, 2, nickName, sex, headUrl, userId, userType);
                        } else {
                            GameRoomManager.getInstance().onGameResult(2, roomId);
                        }

                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.constant_canncel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitDialog.dismiss();
                    }
                }).create();

        registerDownloadReceiver();
    }

    public static void start(Context context, Bundle bundle) {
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
        // Back only opens the exit dialog and never shows a second copy. Returning false reports
        // the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitDialog != null && !exitDialog.isShowing()) {
                exitDialog.show();
            }
        }
        return false;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        //显示取消弹框
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
        stopAnimation();

        // The dialog is dismissed while still showing so its window is not left behind by the
        // destroyed activity.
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
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process
        // arrive.
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.vs:action_download_broad_cast");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * 取消下载监听
     */
    private void unregisterDownloadReceiver() {
        // The null check makes repeated calls harmless.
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
                // Missing extras read as -1, and a status of -1 falls to default and is ignored.
                int id = intent.getIntExtra("extra_gameid", -1);
                int progress = intent.getIntExtra("extra_progress", -1);
                int status = intent.getIntExtra("extra_status", -1);
                // Broadcasts about other games are ignored.
                if (id == gameId) {
                    switch (status) {
                        // 下载中
                        case 3:
                            if (tvGameBfb != null) {
                                tvGameBfb.setText(String.valueOf(progress) + "%");
                            }
                            break;
                        // 下载完成
                        case 6:
                            LogBuilder.tag("sendBroadCast").log(" send broadcast onReceive complete ！");

                            // gameCompleted is set only after the files check as ready, so
                            // repeated completion broadcasts launch the game once.
                            if (!gameCompleted) {
                                if (id == gameId && CpStatusChecker.isGameReady(id, gameInfo.getGameVer())) {
                                    gameCompleted = true;
                                    // gameUrl is replaced with the local path of the version that
                                    // just finished downloading.
                                    gameUrl = GameFileUtil.getGamePath(id, gameInfo.getGameVer());
                                    SocketManager.getInstance().clearBattleListener();
                                    // The last argument is 0 when where is 0 and 1 otherwise,
                                    // matching the settlement/room split.
                                    if (where == 0) {
                                        GameWebActivity.start(GameLoadingActivity.this, gameUrl, userId, nickName, headUrl, sex, roomId, roomKey, gameId, userType, 0);
                                    } else {
                                        GameWebActivity.start(GameLoadingActivity.this, gameUrl, userId, nickName, headUrl, sex, roomId, roomKey, gameId, userType, 1);
                                    }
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
    public void onGameEnd(ClientProto.GameResult result) {
        // Cleared first so no further battle callbacks reach this finishing screen.
        SocketManager.getInstance().clearBattleListener();
        if (where == 0) {
            GameSettlementActivity.start2(GameLoadingActivity.this, roomId, gameId, result.getNumber(), nickName, sex, headUrl, userId, userType);
        } else {
            GameRoomManager.getInstance().onGameResult(result.getNumber(), roomId);
        }

        //避免结束了还在下载
        if (!TextUtils.isEmpty(downloadUrl)) {
            DownloadService.pauseDownload(getApplication(), downloadUrl);
        }
        finish();
    }

    @Override
    public void onGameOver(ClientProto.GameResult result) {

    }

    @Override
    public void onEnterResult(int roomId) {

    }

    @Override
    public void onGameStart() {

    }

    @Override
    public void onGameMessage(int messageId, String messageJson) {

    }

    @Override
    public void onConnected(Context context, ConnectionInfo info, String action) {

    }

    @Override
    public void onDisconnected(Context context, ConnectionInfo info, String action, Exception e) {
        connectionFailed = true;
    }

    @Override
    public void onConnectFailed(Context context, ConnectionInfo info, String action, Exception e) {

    }

    @Override
    public void onPlayerLeave(int userId, ClientProto.BattleLeaveReason reason) {

    }

    @Override
    public void onBattleGameReady(int time, String msg) {

    }

    /**
     * 初始化帧动画
     */
    private void initAnimation() {
        // The drawable c0 must be an animation-list, or this cast throws.
        loadingAnim = (AnimationDrawable)getResources().getDrawable(R.drawable.c0);
        circularZoomLoadingAnim.setImageDrawable(loadingAnim);
    }

    /**
     * 执行帧动画
     */
    private void startAnimation() {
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
                // The reference is dropped only after a running animation has been stopped.
                loadingAnim = null;
            }
        }
    }
}
