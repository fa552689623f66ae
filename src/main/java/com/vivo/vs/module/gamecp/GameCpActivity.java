/*
 * Runs the matchmaking screen for one game. It shows the user's profile and grade, starts or
 * cancels a server match through the shared SocketManager, and on a match hands the room data to
 * either the web game or the loading screen. On creation it registers itself as the socket match,
 * battle and connection listener, reads game and user data from the caches, and starts a game
 * download when the files for this version aren't ready. matchState ties the flow together: 0
 * idle, 1 searching, 2 matched. setMatchState(1) starts a search, setMatchState(2) cancels one,
 * and only onMatchCancel can leave state 2. Timers, the handler and both receivers are released in
 * onDestroy.
 */
package com.vivo.vs.module.gamecp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.GameListBean;
import com.vivo.vs.bean.LoginBean;
import com.vivo.vs.bean.cache.GameInfoCache;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.bean.requestbean.RequestGameInfo;
import com.vivo.vs.download.DownloadService;
import com.vivo.vs.module.gameloading.GameLoadingActivity;
import com.vivo.vs.module.gameweb.GameWebActivity;
import com.vivo.vs.module.grade.GradeActivity;
import com.vivo.vs.module.ranking.RankingListActivity;
import com.vivo.vs.protoc.ClientProto;
import com.vivo.vs.protoc.ClientProtoManager;
import com.vivo.vs.socket.SocketManager;
import com.xuhao.android.libsocket.sdk.client.ConnectionInfo;

import java.util.concurrent.TimeUnit;

import unnamed.AndroidSchedulers;
import unnamed.BasePresenter;
import unnamed.CompleteAction;
import unnamed.CpStatusChecker;
import unnamed.GameCpPresenter;
import unnamed.GameCpView;
import unnamed.GameFileUtil;
import unnamed.GradeUtil;
import unnamed.ImageLoader;
import unnamed.LogBuilder;
import unnamed.LogUtil2;
import unnamed.PendingFlag;
import unnamed.StatusBarHelper;
import unnamed.Subscription;
import unnamed.TickConsumer;
import unnamed.TimerSource;
import unnamed.ToastUtil;
import unnamed.ViewAnimator;

public class GameCpActivity extends BaseMVPActivity implements SocketManager.BattleListener, SocketManager.MatchListener, SocketManager.ConnectionListener, GameCpView {
    
    /**
     * Starts the screen with the game id and match type as extras; only gameId is read back, in
     * loadGameInfo, so a game with no GameInfoCache entry leaves title, link and version unset.
     */
    public static void launch(Context context, int gameId, int type) {
        Intent jumpIntent = new Intent(context, GameCpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putInt("match_type", type);
        jumpIntent.putExtras(bundle);
        context.startActivity(jumpIntent);
    }
    
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.iv_me_head)
    ImageView ivMeHead;
    @BindView(R.id.tv_mine_name)
    TextView tvMineName;
    @BindView(R.id.tv_mine_sex)
    ImageView tvMineSex;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    @BindView(R.id.rl_mine)
    ConstraintLayout rlMine;
    @BindView(R.id.tv_mine_name2)
    TextView tvName;
    @BindView(R.id.rl_he)
    ConstraintLayout rlHe;
    @BindView(R.id.iv_game_vs)
    ImageView ivGameVs;
    @BindView(R.id.tv_open_cp)
    TextView tvOpenCp;
    @BindView(R.id.rl_open_cp)
    LinearLayout rlOpenCp;
    @BindView(R.id.tv_he_name)
    TextView tvHeName;
    @BindView(R.id.iv_he_sex)
    ImageView ivHeSex;
    @BindView(R.id.tv_cp_ok)
    TextView tvCpOk;
    @BindView(R.id.tv_mine_head)
    ImageView imHead;
    @BindView(R.id.im_bg)
    ImageView ivBg;
    @BindView(R.id.rl_head)
    RelativeLayout relativeLayout;
    @BindView(R.id.tv_open_cp_shadow)
    ImageView tvShadow;
    @BindView(R.id.rl_mine2)
    RelativeLayout me;
    @BindView(R.id.iv_dot)
    ImageView ivDot;
    @BindView(R.id.iv_he_head_bg)
    ImageView heBg;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_paragraph)
    TextView tvpra;
    @BindView(R.id.im_grade)
    ImageView imGrade;
    @BindView(R.id.l1_dot)
    LinearLayout l1_dot;
    @BindView(R.id.iv_he_head)
    ImageView ivHeHead;

    /**
     * Matching phase: 0 idle, 1 searching, 2 matched (set only by onGameMatched). While it is 2,
     * setMatchState ignores every request, so a room once assigned is not dropped by a later
     * cancel or disconnect.
     */
    private int matchState = 0;
    /**
     * Room details stored by onGameMatched and forwarded to the game screen; they stay 0 until a
     * match arrives.
     */
    private int roomId;
    private int roomKey;
    /**
     * Local game address built from gameId and gameVersion just before leaving for the game.
     */
    private String gameUrl;
    private int userId;
    private int userType;

    private String gameLinkUrl;
    private String gameVersion;

    /**
     * Makes onGameMatched act only once per screen, even if the match notice repeats.
     */
    private boolean gameStarted = false;

    /**
     * Grade icon level from showGradeInfo, defaulting to 1; it is sent with both the match start
     * and match end requests and passed to GradeActivity.
     */
    private int gradeLevel = 1;
    private int gameId;


    /**
     * Sent with the game-info request; nothing in this class assigns them, so the request carries
     * 0 and 0.
     */
    private double longitude = 0;
    private double latitude = 0;

    /**
     * Handle for the 60-tick match timeout; disposeCountDown disposes and nulls it so repeated
     * calls are harmless.
     */
    private Subscription countDownDisposable;
    private DownloadReceiver downloadReceiver;
    private AnimationDrawable loadingAnimation;
    private AnimationDrawable heBgAnimation;

    private String opponentNickName;
    private String opponentHeadUrl;
    private String opponentSex;
    /**
     * Handle for the readiness poll that delays the start request while the game files aren't
     * ready.
     */
    private Subscription matchDisposable;
    private SystemDialogReceiver systemDialogReceiver;
    @Override
    protected int getLayoutId() {
        return R.layout.a8;
    }

    @Override
    protected BasePresenter createPresenter() {
        return applyStatusBarStyle();
    }

    /**
     * Only constructs a GameCpPresenter, passing this activity for both arguments; the status bar
     * itself is styled in initViews.
     */
    protected GameCpPresenter applyStatusBarStyle() {
        return new GameCpPresenter(this, this);
    }

    @Override
    public int getStatusBarMode() {
        return 1;
    }

    @Override
    public void initViews() {
        StatusBarHelper.with(this).apply();
        requestRequiredPermissions();
        CpStatusChecker.isCpEnabled();

        SocketManager.getInstance().setMatchListener(this);
        SocketManager.getInstance().setBattleListener(this);
        SocketManager.getInstance().setConnectionListener(this);

        // Runs before loadGameInfo so the download receiver is registered before a download may be
        // started, and its status broadcasts have a listener.
        initComponents();

        loadGameInfo();
    }

    private void initComponents() {
        loadLoadingDrawable();
        loadBgDrawable();
        registerDownloadReceiver();
        registerSystemDialogReceiver();
    }

    /**
     * Fills the header from the cached game entry, shows the user's own profile and asks the
     * presenter for grade data, then checks whether a download is needed.
     */
    private void loadGameInfo() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            gameId = intent.getIntExtra("gameId", 0);
            GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
            if (gameInfo != null) {
                gameLinkUrl = gameInfo.getGameLinkUrl();
                gameVersion = gameInfo.getGameVer();
                title.setText(gameInfo.getGameName());
                String imageUrl = gameInfo.getGameImageUrl();
                ImageLoader.load(this, ivBg, imageUrl);
            }
        }
        LoginBean userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo != null) {
            showMineInfo(userInfo.getNickName(), userInfo.getPhotoUrl(), userInfo.getSex());
            RequestGameInfo info = new RequestGameInfo();
            info.setUserId(userInfo.getUserId());
            info.setAuthToken(userInfo.getAuthToken());
            info.setGameId(gameId);
            info.setLatitude(latitude);
            info.setLongitude(longitude);
            info.setQueryUserId(userInfo.getUserId());
            ((GameCpPresenter) presenter).requestGameInfo(info);
        }
        // gameVersion was set above from the cache; a missing entry leaves it and gameLinkUrl
        // null, and the empty-link test then skips the download. Example: entry present, files not
        // ready, so DownloadService.startDownload runs with the cached link and version.
        if (!CpStatusChecker.isGameReady(gameId, gameVersion) && !TextUtils.isEmpty(gameLinkUrl)) {
            DownloadService.startDownload(this, gameLinkUrl, gameId, gameVersion);
        }
    }


    /**
     * Shows the user's name and photo in both the idle and the searching panels; "f" and "m" pick
     * a sex icon, and any other value, null included, hides it.
     */
    public void showMineInfo(String nickName, String photoUrl, String sex) {
        tvMineName.setText(nickName);
        tvName.setText(nickName);
        ImageLoader.load(this, ivMeHead, photoUrl);
        ImageLoader.load(this, imHead, photoUrl);
        if ("f".equals(sex)) {
            tvMineSex.setBackgroundResource(R.drawable.p6);
        } else if ("m".equals(sex)) {
            tvMineSex.setBackgroundResource(R.drawable.p4);
        } else {
            tvMineSex.setVisibility(View.GONE);
        }
    }

    /**
     * The literal string "null" is the reset marker used by setMatchState(2): it shows the
     * placeholder name, hides the sex icon and loads the given photo. A real name also swaps the
     * start button for the matched label.
     */
    public void showOpponentInfo(String nickName, String photoUrl, String sex) {
        ensureActive();
        if ("null".equals(nickName)) {
            tvHeName.setText(getString(R.string.string_null));
            ivHeSex.setVisibility(View.GONE);
            ImageLoader.load(this, ivHeHead, photoUrl);
        } else {
            tvHeName.setText(nickName);
            ImageLoader.load(this, ivHeHead, photoUrl);
            if ("f".equals(sex)) {
                ivHeSex.setBackgroundResource(R.drawable.p6);
                ivHeSex.setVisibility(View.VISIBLE);
            } else if ("m".equals(sex)) {
                ivHeSex.setBackgroundResource(R.drawable.p4);
                ivHeSex.setVisibility(View.VISIBLE);
            } else {
                ivHeSex.setVisibility(View.GONE);
            }
            rlOpenCp.setVisibility(View.GONE);
            tvCpOk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGradeInfo(int rank, int score, String title, int icon, int per) {
        gradeLevel = icon;

        PendingFlag.rank = score;
        PendingFlag.score = rank;
        PendingFlag.title = title;
        PendingFlag.progress = per;

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(per);
        progressBar.setProgressDrawable(getResources().getDrawable(GradeUtil.progressDrawableRes(icon)));
        imGrade.setBackgroundResource(GradeUtil.backgroundRes(icon));
        String res = this.getResources().getString(R.string.win_score);
        String winScore = String.format(res, String.valueOf(rank));
        tvScore.setText(winScore);
        tvpra.setText(title);

        refreshRankText();
    }

    /**
     * Shows PendingFlag.rank, or the no-ranking text at size 25 when it is -1.
     */
    public void refreshRankText() {
        if (PendingFlag.rank == -1) {
            tvRank.setTextSize(25);
            tvRank.setText(getString(R.string.null_ranking));
        } else {
            tvRank.setText(String.valueOf(PendingFlag.rank));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.d("onActivityResult", "update rank ");
        refreshRankText();
    }

    @Override
    public void onOpponentInfo(final String nickName, final String photoUrl, final String sex) {
        opponentNickName = nickName;
        opponentHeadUrl = photoUrl;
        opponentSex = sex;
        showOpponentInfo(nickName, photoUrl, sex);

        // Both branches wait 1000 ms so the opponent's details stay on screen for a moment before
        // leaving. A ready game opens the web view through uiHandler message 3. Otherwise
        // GameLoadingActivity gets the room data. Neither runs once onDestroy has nulled uiHandler.
        if (CpStatusChecker.isGameReady(gameId, gameVersion)) {
            if (null != uiHandler) {
                Bundle bundle = new Bundle();
                bundle.putString("headUrl", photoUrl);
                bundle.putString("nickName", nickName);
                bundle.putString("sex", sex);
                gameUrl = GameFileUtil.buildGameUrl(gameId, gameVersion);
                LogBuilder.tag("DownloadService").log("mGameUrl '%s'.   url '%s' ", gameId, gameUrl);
                Message msg = uiHandler.obtainMessage();
                msg.what = 3;
                msg.setData(bundle);
                uiHandler.sendMessageDelayed(msg, 1000L);
            }
        } else if (null != uiHandler) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("headUrl", photoUrl);
                    bundle.putString("nickName", nickName);
                    bundle.putString("sex", sex);
                    bundle.putInt("userId", userId);
                    bundle.putInt("gameId", gameId);
                    bundle.putInt("roomId", roomId);
                    bundle.putInt("userType", userType);
                    bundle.putInt("roomKey", roomKey);

                    // The loading screen gets the full room data in the bundle, while the web path
                    // reads the fields directly in handleMessage. Listeners are cleared before
                    // finish so this screen stops receiving socket events.
                    gameUrl = GameFileUtil.buildGameUrl(gameId, gameVersion);
                    LogBuilder.tag("DownloadService").log("mGameUrl '%s'.   url '%s' ", gameId, gameUrl);
                    bundle.putString("gameUrl", gameUrl);
                    GameLoadingActivity.start(GameCpActivity.this, bundle);
                    SocketManager.getInstance().clearConnectionListener();
                    SocketManager.getInstance().clearBattleListener();
                    SocketManager.getInstance().clearMatchListener();
                    finish();
                }
            }, 1000L);

        }

    }

    /**
     * Handler created with the activity. Message 3 opens GameWebActivity with the stored room
     * fields plus the opponent details from the bundle, and message 4 restarts the dot animation.
     * onDestroy removes its pending work and nulls it, which is why callers check for null.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ensureActive();
            switch (msg.what) {
                case 3:
                    Bundle bundle = msg.getData();
                    String headUrl = bundle.getString("headUrl");
                    String nickName = bundle.getString("nickName");
                    String sex = bundle.getString("sex");
                    LogBuilder.tag("WEBURL").log("mGameId '%s'.   mGameUrl '%s' ", gameId, gameUrl);
                    SocketManager.getInstance().clearConnectionListener();
                    SocketManager.getInstance().clearBattleListener();
                    SocketManager.getInstance().clearMatchListener();
                    GameWebActivity.start(GameCpActivity.this, gameUrl, userId, nickName, headUrl, sex, roomId, roomKey, gameId, userType, 0);
                    finish();
                    break;
                case 4:
                    startDotAnimation();
                    break;
            }
        }
    };

    @Override
    public void onMatchCancel() {
        matchState = 0;
        setMatchState(2);
    }

    /**
     * State 1 starts a search and state 2 cancels it; any other value does nothing, and nothing
     * happens at all while matchState is 2.
     */
    public void setMatchState(int state) {
        if (matchState == 2) {
            return;
        }
        switch (state) {
            case 1:
                matchState = 1;
                // Starts the 60-tick timeout before the match request so a search that gets no
                // answer still ends in a cancel.
                startCountDown();
                rlHe.setVisibility(View.VISIBLE);
                rlMine.setVisibility(View.VISIBLE);
                // Slides the two profile panels toward the centre by base_size_210 each over 500
                // ms, and fades the VS badge in only when it was hidden, so it isn't replayed.
                ViewAnimator.toTranslationX(rlMine, 500L, getResources().getDimensionPixelSize(R.dimen.base_size_210));
                ViewAnimator.toTranslationX(rlHe, 500L, -getResources().getDimensionPixelSize(R.dimen.base_size_210));
                if (ivGameVs.getVisibility() == View.GONE) {
                    ivGameVs.setVisibility(View.VISIBLE);
                    ViewAnimator.fadeIn(ivGameVs, 300L);
                }
                tvShadow.setVisibility(View.GONE);
                me.setVisibility(View.GONE);
                tvHeName.setText(getString(R.string.matching));
                tvOpenCp.setText(getString(R.string.cancel_matching));
                tvOpenCp.setBackgroundResource(R.drawable.bx);
                ivBack.setVisibility(View.GONE);
                startDotAnimation();
                //如果已经缓存过，则直接继续匹配
                if (CpStatusChecker.isGameReady(gameId, gameVersion)) {
                    sendMatchStart();
                } else {
                    // 游戏未就绪时每秒检查一次，3秒后仍在匹配则直接开始匹配
                    matchDisposable = TimerSource.countdown(0L, 3L, 0L, 1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).doOnNext(new TickConsumer<Long>() {

                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Each tick re-checks readiness; on success the poll is
                                    // disposed first so its completion handler cannot send a
                                    // second start request.
                                    if (CpStatusChecker.isGameReady(gameId, gameVersion)) {
                                        disposeMatchPoll();
                                        sendMatchStart();
                                    }
                                }
                            })
                            .doOnComplete(new CompleteAction() {
                                @Override
                                public void run() throws Exception {
                                    // Completion means the game never became ready during the
                                    // poll; the start request is sent anyway unless matchState has
                                    // returned to 0.
                                    if (matchState == 0) {
                                        return;
                                    }
                                    sendMatchStart();
                                }
                            })
                            .subscribe();
                }
                break;
            case 2:
                // Cancel path: stops both timers and the dots, restores the idle layout and tells
                // the server the match ended with the current grade level. Example: tapping the
                // button while matchState is 1 lands here and leaves matchState 0, so the next tap
                // starts over through setMatchState(1).
                matchState = 0;
                disposeCountDown();
                disposeMatchPoll();
                stopDotAnimation();
                if (ivGameVs.getVisibility() == View.VISIBLE) {
                    ivGameVs.setVisibility(View.GONE);
                    ivGameVs.clearAnimation();
                }
                rlHe.setVisibility(View.GONE);
                rlMine.setVisibility(View.GONE);
                me.setVisibility(View.VISIBLE);
                showOpponentInfo("null", "", "");
                tvOpenCp.setText(getString(R.string.start_matching));
                tvOpenCp.setBackgroundResource(R.drawable.ku);
                ivBack.setVisibility(View.VISIBLE);

                CpStatusChecker.send(ClientProtoManager.mactchGameEnd(gameId, gradeLevel));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the start request with the current gradeLevel; it can be reached from the ready check,
     * the poll, its completion and a download broadcast.
     */
    public void sendMatchStart() {
        CpStatusChecker.send(ClientProtoManager.matchGameStart(gameId, gradeLevel));
    }

    @OnClick({R.id.rl_rank, R.id.rl_paragraph, R.id.rl_open_cp, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_rank:
                if (checkNotMatching()) {
                    GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
                    RankingListActivity.start(this, gameInfo.getGameName(), gameId);
                }

                break;
            case R.id.rl_paragraph:
                if (checkNotMatching()) {
                    GradeActivity.start(this, "Supper Bird", gradeLevel);
                }
                break;
            case R.id.rl_open_cp:
                if (CpStatusChecker.isCpEnabled()) {
                    if (matchState == 0) {
                        setMatchState(1);
                    } else if (matchState == 1) {
                        setMatchState(2);
                    }
                }
                break;
            case R.id.iv_back:
                if (checkNotMatching()) {
                    if (!TextUtils.isEmpty(gameLinkUrl)) {
                        // Pauses the download started in loadGameInfo before leaving the screen.
                        DownloadService.pauseDownload(getApplication(), gameLinkUrl);
                    }
                    SocketManager.getInstance().clearConnectionListener();
                    SocketManager.getInstance().clearBattleListener();
                    SocketManager.getInstance().clearMatchListener();
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (matchState == 2) {
                return false;
            } else if (matchState == 1) {
                setMatchState(2);
                return false;
            } else if (!TextUtils.isEmpty(gameLinkUrl)) {
                DownloadService.pauseDownload(getApplication(), gameLinkUrl);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cleared here, not in onDestroy: a screen started on leaving registers its own listeners
     * after this pause but before this activity's onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            SocketManager.getInstance().clearConnectionListener();
            SocketManager.getInstance().clearBattleListener();
            SocketManager.getInstance().clearMatchListener();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what initComponents and the timers set up: both receivers, the timeout, the
        // poll, both animations and all pending handler work, so no delayed hand-off fires after
        // destroy.
        super.onDestroy();
        unregisterDownloadReceiver();
        unregisterSystemDialogReceiver();

        disposeCountDown();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (matchDisposable != null) {
            if (!matchDisposable.isDisposed()) {
                matchDisposable.dispose();
            }
            matchDisposable = null;
        }
        downloadReceiver = null;
        stopDotAnimation();
        stopBgAnimation();
        loadingAnimation = null;
        heBgAnimation = null;
    }

    /**
     * Disposes the readiness poll and nulls it, so calling it again, as setMatchState(2) does
     * after the poll has finished, does nothing.
     */
    private void disposeMatchPoll() {
        if (matchDisposable != null) {
            matchDisposable.dispose();
            matchDisposable = null;
        }
    }

    public void disposeCountDown() {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
    }

    public void startCountDown() {
        // Match timeout: each tick logs 60 minus the tick value (tick 15 logs 45); on completion,
        // if still searching, it cancels and shows the network error toast.
        countDownDisposable = TimerSource
                .countdown(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new TickConsumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogUtil2.i("CountDown", "匹配超时倒计时(" + (60 - aLong) + ")");
                    }
                })
                .doOnComplete(new CompleteAction() {
                    @Override
                    public void run() throws Exception {
                        if (matchState == 1) {
                            setMatchState(2);
                            ToastUtil.show(getString(R.string.network_error));
                        }
                    }
                })
                .subscribe();
    }

    @Override
    public void onEnterResult(final int errcode) {

    }

    @Override
    public void onGameMatched(final int userId, final int gameId, final int roomId, final int roomKey, final int userType, final int square) {
        if (!gameStarted) {
            disposeCountDown();
            gameStarted = true;
            GameCpActivity.this.roomId = roomId;
            GameCpActivity.this.roomKey = roomKey;
            GameCpActivity.this.userId = userId;
            GameCpActivity.this.userType = userType;
            matchState = 2;//匹配成功
            stopDotAnimation();
            startBgAnimation();
            CpStatusChecker.saveRoom(roomId, roomKey);

            ((GameCpPresenter) presenter).requestUserInfo(userId);
        }
    }

    @Override
    public void onDisconnected(Context context, ConnectionInfo connectionInfo, String action, Exception e) {
        setMatchState(2);
    }

    @Override
    public void onConnected(Context context, ConnectionInfo connectionInfo, String action) {

    }

    @Override
    public void onConnectFailed(Context context, ConnectionInfo connectionInfo, String action, Exception e) {

    }

    @Override
    public void onBattleGameReady(int gameId, String json) {

    }

    @Override
    public void onGameMessage(int code, String data) {

    }

    @Override
    public void onMatchStartMessage(String msg) {

    }

    @Override
    public void onMatchStartAck(String msg, int errcode) {
        if (errcode != 0) {
            if (2004 == errcode) {
                setMatchState(2);
            }
        }
    }

    @Override
    public void onMatchEndAck(String msg, int errcode) {
        if (errcode != 0) {
            ToastUtil.showRes(R.string.socket_error11);
        }
    }

    @Override
    public void onOpponentMatched(int opponentUserId) {

    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void onGameOver(ClientProto.GameResult gameResult) {

    }

    @Override
    public void onGameEnd(ClientProto.GameResult result) {

    }

    @Override
    public void onPlayerLeave(int userId, ClientProto.BattleLeaveReason reason) {

    }

    /**
     * Shows a toast and returns false while searching; the idle and matched states both pass.
     */
    public boolean checkNotMatching() {
        if (matchState == 1) {
            showToast(getString(R.string.in_matching));
            return false;
        }
        return true;
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.vs:action_download_broad_cast");
        LocalBroadcastManager.getInstance(GameCpActivity.this).registerReceiver(downloadReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(GameCpActivity.this).unregisterReceiver(downloadReceiver);
        }
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || !action.equals("com.vivo.vs:action_download_broad_cast")) {
                return;
            }
            int gameId = intent.getIntExtra("extra_gameid", -1);
            String gameUrl = intent.getStringExtra("extra_url");
            int progress = intent.getIntExtra("extra_progress", -1);
            int status = intent.getIntExtra("extra_status", -1);
            switch (status) {
                case 6:
                    if (gameId == GameCpActivity.this.gameId) {
                        if (matchState == 1) {
                            sendMatchStart();
                        }
                    }
                    break;
            }
        }

    }

    private void loadLoadingDrawable() {
        // Loads the dot frame animation once; startDotAnimation and stopDotAnimation reuse this
        // instance.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.c0);
    }

    private void startDotAnimation() {
        // Stops first so the views and frame start from a known state; the isRunning check keeps a
        // running animation from being restarted.
        stopDotAnimation();
        l1_dot.setVisibility(View.VISIBLE);
        ivDot.setVisibility(View.VISIBLE);//显示匹配动画
        ivDot.setImageDrawable(loadingAnimation);
        ivHeHead.setBackgroundResource(R.drawable.q4);
        if (null != loadingAnimation && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    private void stopDotAnimation() {
        // Rewinds to frame 0 so the next start begins at the first frame, then hides the dot
        // views.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
            loadingAnimation.selectDrawable(0);
        }
        l1_dot.setVisibility(View.GONE);
        ivGameVs.clearAnimation();
        ivDot.clearAnimation();
        ivDot.setImageDrawable(null);
        ivDot.setVisibility(View.GONE);
    }

    private void startBgAnimation() {
        if (null != heBgAnimation && !heBgAnimation.isRunning()) {
            // Loops the opponent background animation until stopBgAnimation runs in onDestroy.
            heBgAnimation.setOneShot(false);
            heBgAnimation.start();
        }
    }

    private void stopBgAnimation() {
        if (heBgAnimation != null && heBgAnimation.isRunning()) {
            heBgAnimation.stop();
        }
    }

    private void loadBgDrawable() {
        heBgAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.bw);
        heBg.setImageDrawable(heBgAnimation);
    }

    private void registerSystemDialogReceiver() {
        systemDialogReceiver = new SystemDialogReceiver();
        // Registered on the context rather than LocalBroadcastManager, because the
        // close-system-dialogs broadcast is sent by the system.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(systemDialogReceiver, filter);
    }

    private void unregisterSystemDialogReceiver() {
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        // 按下Home键
                        if (matchState == 1) {
                            setMatchState(2);
                        }
                    }
                }
            }

        }
    }

    public void ensureActive() {
        if (this == null || isDestroyed() || isFinishing()) {
        }
    }

}
