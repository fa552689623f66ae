/*
 * Runs the matchmaking screen for a single game: it shows the player's own profile and grade, lets
 * them start or cancel a search for an opponent, and moves them into the game once a room is
 * ready. loadData reads the game id from the launching intent, fills the screen from
 * GameInfoCache, asks the presenter for grade data and starts a download when the game files are
 * missing. The start button sets matchState to 1 and sends the match request, either at once or
 * after a 3-second delay when the files are absent. The first match notice sets state 2 and
 * fetches the opponent's info; success then asks the socket to enter the room, and the enter
 * result opens the game or the loading screen after one second. Timeout, the back or home key, a
 * disconnect or any failure returns to state 0 through cancelMatchGame, and each outcome is
 * reported through DataReportUtils, with matchStartTime shared between the begin and result
 * events.
 */
package com.vivo.vs.game.module.gamecp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ic.VLog;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.download.DownloadService;
import com.vivo.vs.core.socket.NetErrorCode;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.cache.SocketCache;
import com.vivo.vs.core.socket.matchgame.MatchGameImpl;
import com.vivo.vs.core.socket.matchgame.MatchGameListener;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.AnimationUtil;
import com.vivo.vs.core.utils.CoreConstant;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.StatusBarUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.requestbean.RequestGameInfo;
import com.vivo.vs.game.module.gameloading.GameLoadingActivity;
import com.vivo.vs.game.module.gameweb.VersusGameWebActivity;
import com.vivo.vs.game.module.grade.GradeActivity;
import com.vivo.vs.game.module.ranking.RankingListActivity;
import com.vivo.vs.game.utils.GameConstant;
import com.vivo.vs.game.utils.GradeUtils;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Serves both as the MatchGameListener that matchGame calls back and as the IGameCpView the
 * presenter reports to, so socket and presenter results land directly in the methods below.
 */
public class GameCpActivity extends BaseMVPActivity<GameCpPersenter> implements MatchGameListener, IGameCpView {

    ImageView gradeImage;
    TextView rankText;
    ConstraintLayout mineLayout;
    ImageView opponentHead;
    LinearLayout dotLayout;
    ImageView dotImage;
    TextView opponentName;
    ImageView opponentSex;
    ConstraintLayout opponentLayout;
    TextView openCpText;
    LinearLayout openCpLayout;
    TextView cpOkText;
    ImageView gameVsImage;
    RelativeLayout mineLayout2;
    ImageView opponentHeadBg;
    ImageView openCpShadow;
    RelativeLayout headLayout;
    ImageView myHead;
    TextView myName;
    ImageView mySex;
    TextView myName2;
    ImageView myHead2;
    TextView scoreText;
    TextView titleText;
    RelativeLayout parentLayout;
    ImageView backImage;
    ImageView backgroundImage;
    TextView paragraphText;
    ProgressBar progressBar;
    /**
     * Created in init with this activity as listener and used by every start, cancel and enter
     * request; onDestroy is called on it before leaving by the back path or before opening the web
     * game.
     */
    private MatchGameImpl matchGame;
    /**
     * Makes onMatchGameNotice act only on the first notice of a round; startMatchGame and
     * cancelMatchGame clear it again.
     */
    private boolean noticeReceived = false;
    // 0: 空闲, 1: 匹配中, 2: 已匹配等待开始
    private int matchState = 0;
    private int gameId;
    /**
     * roomId, roomKey, userId and userType are copied from the first match notice and later handed
     * on, unchanged, to the game or loading screen.
     */
    private int roomId;
    private int roomKey;
    /**
     * Takes the notice's subCmd value; it is the id whose user info getUserInfo fetches to fill
     * the opponent area.
     */
    private int userId;
    private int userType;
    /**
     * Starts at 1 and is replaced by the level passed to updateGrade; every start and cancel
     * request sends this value.
     */
    private int matchType = 1;
    private SystemDialogReceiver homeReceiver;
    /**
     * Opponent details saved by onUserInfoSuccessful so that enterGame can later put them into the
     * launch bundle.
     */
    private String opponentSexValue;
    private String opponentNickName;
    private String opponentHeadUrl;
    /**
     * Download link from the game cache; when it is empty no download is started in loadData and
     * none is paused on leaving.
     */
    private String gameLinkUrl;
    /**
     * Paired with gameId in every checkGameExists call and in the local index path built by
     * FileUtils.starGameIndexHtml.
     */
    private String gameVersion;
    private String gameUrl;
    /**
     * Set by reportMatchBegin; reportMatchResult sends the time elapsed since this value as the
     * duration.
     */
    private long matchStartTime;
    /**
     * loadingAnim drives the dot frames shown while searching; backgroundAnim is a looping frame
     * animation behind the opponent head that starts only once a match is found.
     */
    private AnimationDrawable loadingAnim;
    private AnimationDrawable backgroundAnim;

    /**
     * Message 3 opens the web game with the opponent data in its bundle, and message 4 restarts
     * the matching animation; delayed runnables are posted here too, so onDestroy can drop every
     * pending action at once.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            checkActivity();
            switch (msg.what) {
                // Sent by enterGame one second after a successful room entry, and only when the
                // game files already exist locally.
                case 3:
                    Bundle data = msg.getData();

                    String headUrl = data.getString("headUrl");
                    String nickName = data.getString("nickName");
                    String sex = data.getString("sex");

                    Timber.tag("WEBURL").i("mGameId '%s'.   mGameUrl '%s' ", gameId, gameUrl);

                    // The match connection is released before handing over to the game, and finish
                    // removes this screen so back from the game does not return here.
                    matchGame.onDestroy();
                    VersusGameWebActivity.toVersusGameWebActivity(GameCpActivity.this, gameUrl, userId, nickName, headUrl, sex, roomId, roomKey, gameId, userType, 0);
                    finish();
                    break;
                case 4:
                    showMatchingAnim();
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated taps that come too fast are dropped before any state check.
            if (ProhibitFastClickUtils.isFastClick()) return;
            // Once matched, every button is ignored until the screen leaves.
            if (matchState == 2)
                return;
            int i = v.getId();
            // Grade and ranking screens open only outside a search; shouldPerformAction shows a
            // toast instead while matchState is 1.
            if (i == R.id.rl_paragraph) {
                if (shouldPerformAction())
                    GradeActivity.toGradeActivity(GameCpActivity.this, titleText.getText().toString(), matchType, gameId);

            } else if (i == R.id.rl_rank) {
                if (shouldPerformAction()) {
                    RankingListActivity.toRankdingListActivity(GameCpActivity.this
                            ,GameInfoCache.getInstance().getGameInfo(gameId).getGameName()
                            ,gameId);
                }
            } else if (i == R.id.iv_back) {
                if (shouldPerformAction()) {
                    // Pauses any pending download of the game files before leaving the screen.
                    if (!TextUtils.isEmpty(gameLinkUrl)) {
                        DownloadService.intentPause(getApplication(), gameLinkUrl);
                    }
                    matchGame.onDestroy();
                    finish();
                }

            } else if (i == R.id.rl_open_cp) {
                // Only acts when SocketConstant.checkSocket() returns true; otherwise the tap has
                // no effect.
                if (SocketConstant.checkSocket()) {
                    // The same button starts a search in state 0 and cancels it in state 1.
                    if (matchState == 0) {
                        // With the files installed the request goes out at once; otherwise
                        // startDelayCountDown sends it after 3 seconds, and cancelling it first
                        // restarts the full delay.
                        if (SocketConstant.checkGameExists(gameId,gameVersion))
                            matchGame.startMatchGame(gameId, matchType);
                        else {
                            startDelayCountDown.cancel();
                            startDelayCountDown.start();
                        }
                        // The state change and UI switch happen in both branches, so matchState is
                        // already 1 when the delayed timer checks it.
                        startMatchGame();
                        reportMatchBegin();
                    } else if (matchState == 1) {
                        // Cancels the request on the socket side, then resets the screen locally,
                        // and reports role "2" with status "1" for a user cancel.
                        matchGame.cancelMatchGame(gameId, matchType);
                        cancelMatchGame();
                        reportMatchResult("2", "1", null);
                    }
                }
            }
        }
    };

    /**
     * Search timeout: 60 seconds with one-second ticks that only log the remaining seconds;
     * startCountDown arms it and the first match notice stops it.
     */
    private final CountDownTimer matchCountDown = new CountDownTimer(60000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            VLog.d("CountDown", "匹配超时倒计时(" + (millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
            // On timeout the search is cancelled and reported with status "2" and error code "-1".
            if (matchGame != null) {
                matchGame.cancelMatchGame(gameId, matchType);
                cancelMatchGame();
                reportMatchResult("2", "2", "-1");
            }
        }
    };

    /**
     * Deferred start used when the game files are not yet present; it sends the match request 3
     * seconds after the tap.
     */
    private final CountDownTimer startDelayCountDown = new CountDownTimer(3000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // If the user cancelled during the delay, matchState is 0 and no request is sent;
            // cancelMatchGame also cancels this timer.
            if (matchState == 1) {
                matchGame.startMatchGame(gameId, matchType);
            }
        }
    };

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_game_activity_game_cp;
    }

    @Override
    protected GameCpPersenter getPresenter() {
        return new GameCpPersenter(this,this);
    }

    @Override
    public void bindView() {
        gradeImage = findViewById(R.id.im_grade);
        rankText = findViewById(R.id.tv_rank);
        mineLayout = findViewById(R.id.rl_mine);
        opponentHead = findViewById(R.id.iv_he_head);
        dotLayout = findViewById(R.id.l1_dot);
        dotImage = findViewById(R.id.iv_dot);
        opponentName = findViewById(R.id.tv_he_name);
        opponentSex = findViewById(R.id.iv_he_sex);
        opponentLayout = findViewById(R.id.rl_he);
        openCpText = findViewById(R.id.tv_open_cp);
        openCpLayout = findViewById(R.id.rl_open_cp);
        cpOkText = findViewById(R.id.tv_cp_ok);
        gameVsImage = findViewById(R.id.iv_game_vs);
        mineLayout2 = findViewById(R.id.rl_mine2);
        opponentHeadBg = findViewById(R.id.iv_he_head_bg);
        openCpShadow = findViewById(R.id.tv_open_cp_shadow);
        headLayout = findViewById(R.id.rl_head);
        myHead = findViewById(R.id.iv_me_head);
        myName = findViewById(R.id.tv_mine_name);
        mySex = findViewById(R.id.tv_mine_sex);
        myName2 = findViewById(R.id.tv_mine_name2);
        myHead2 = findViewById(R.id.tv_mine_head);
        scoreText = findViewById(R.id.tv_score);
        titleText = findViewById(R.id.tv_title);
        parentLayout = findViewById(R.id.rl_parent);
        backImage  = findViewById(R.id.iv_back);
        backgroundImage = findViewById(R.id.im_bg);
        paragraphText = findViewById(R.id.tv_paragraph);
        progressBar = findViewById(R.id.progressBar);


        // All four clickable areas share clickListener, which dispatches on the view id.
        findViewById(R.id.rl_paragraph).setOnClickListener(clickListener);
        findViewById(R.id.rl_rank).setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        openCpLayout.setOnClickListener(clickListener);
    }

    @Override
    public void init() {
        //初始化StatusBar
        StatusBarUtils.with(this)
                .init();

        PermissionRequest();
        // matchGame is built before loadData and before any click can reach the listener, so the
        // click handlers and callbacks can use it.
        matchGame = new MatchGameImpl(this);

        // Loads both frame animations and registers the home-key receiver; the animations must
        // exist before showMatchingAnim or loadBackgroundAnim_start use them.
        applyStatusBarStyle();

        loadData();

        // Checks the socket connection again 500 ms after setup.
        checkSocketDelayed();

    }

    /**
     * 加载动画并注册HOME键监听
     */
    private void applyStatusBarStyle() {
        loadLoadingAnim();
        loadBackgroundAnim();
        registerHomeReceiver();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        Intent intent = getIntent();
        // Without extras gameId stays 0 and no game info is loaded.
        if (intent.getExtras() != null) {
            gameId = intent.getIntExtra("gameId", 0);

            GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
            // A missing cache entry leaves gameLinkUrl and gameVersion null and the title
            // unchanged.
            if (gameInfo != null) {
                gameLinkUrl = gameInfo.getGameLinkUrl();
                gameVersion = gameInfo.getGameVer();
                titleText.setText(gameInfo.getGameName());
                String gameImageUrl = gameInfo.getGameImageUrl();
                ImageLoader.loadVagueImg(this, backgroundImage, gameImageUrl);
            }
        }

        LoginBean userInfo = UserInfoCache.getInstance().getUserInfo();
        // Without a cached login no grade request is sent, so updateGrade never runs and matchType
        // stays at 1.
        if (userInfo != null) {
            updateMine(userInfo.getNickName(), userInfo.getPhotoUrl(), userInfo.getSex());

            RequestGameInfo requestGameInfo = new RequestGameInfo();
            requestGameInfo.setUserId(userInfo.getUserId());
            requestGameInfo.setAuthToken(userInfo.getAuthToken());
            requestGameInfo.setGameId(gameId);
            // Coordinates come from CoreConstant; updateRank treats both being 0 as a failed
            // location.
            requestGameInfo.setLatitude(CoreConstant.LATITUDE);
            requestGameInfo.setLongitude(CoreConstant.LONGITUDE);
            // The query user is the player themself, so the returned grade describes the player's
            // own record.
            requestGameInfo.setQueryUserId(userInfo.getUserId());
            presenter.getData(requestGameInfo);
        }

        // Starts a download only when the files are absent and a link is known, for example a
        // first visit to a game with a link in the cache.
        if (!SocketConstant.checkGameExists(gameId,gameVersion) && !TextUtils.isEmpty(gameLinkUrl))
            DownloadService.intentDownload(this, gameLinkUrl, gameId,gameVersion);

        // 清除Socket缓存
        SocketCache.getInstance().removeSocketMap();
    }

    /**
     * 连接
     */
    private void checkSocketDelayed() {
        // Posted through uiHandler, so onDestroy removes it if the screen closes within the 500
        // ms.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocketConstant.checkSocket();
            }
        },500);
    }

    /**
     * 更新自己的信息
     *
     * @param nickName 昵称
     * @param photoUrl 头像地址
     * @param sex      性别
     */
    public void updateMine(String nickName, String photoUrl, String sex) {
        //头像昵称信息
        myName.setText(nickName);
        myName2.setText(nickName);
        ImageLoader.loadImage(this, myHead, photoUrl);
        ImageLoader.loadImage(this, myHead2, photoUrl);

        // Sex codes "f" and "m" pick the matching icon; any other value, including null, hides the
        // icon.
        if ("f".equals(sex)) {
            mySex.setBackgroundResource(R.drawable.vs_me_icon_girl);
        } else if ("m".equals(sex)) {
            mySex.setBackgroundResource(R.drawable.vs_me_icon_boy);
        } else {
            mySex.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The literal string "null" is the placeholder cancelMatchGame passes to clear this area; it
     * shows the empty-name resource and hides the sex icon.
     */
    public void updateOpponent(String nickName, String headUrl, String sex) {

        checkActivity();

        if ("null".equals(nickName)){
            opponentName.setText(getString(R.string.vs_game_string_null));
            opponentSex.setVisibility(View.INVISIBLE);
            ImageLoader.loadImage(this, opponentHead, headUrl);
        }else {
            opponentName.setText(nickName);
            ImageLoader.loadImage(this, opponentHead, headUrl);

            // Unlike updateMine, this sets the icon back to VISIBLE, because an earlier reset may
            // have hidden it.
            if ("f".equals(sex)) {
                opponentSex.setBackgroundResource(R.drawable.vs_me_icon_girl);
                opponentSex.setVisibility(View.VISIBLE);
            } else if ("m".equals(sex)) {
                opponentSex.setBackgroundResource(R.drawable.vs_me_icon_boy);
                opponentSex.setVisibility(View.VISIBLE);
            } else {
                opponentSex.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Applies the grade result: level becomes matchType for later requests, and the values are
     * also stored in static GameConstant fields, from which updateRank reads the rank.
     */
    @Override
    public void updateGrade(int score,int rank, String grade, int level,int progress) {
        matchType = level;
        GameConstant.CURRENT_RANK = rank;
        GameConstant.OLD_SCORE = score;
        GameConstant.OLD_GRADE = grade;
        GameConstant.OLD_PROGRESS = progress;

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        // The bar drawable and badge image are both chosen by level through GradeUtils.
        progressBar.setProgressDrawable(getResources().getDrawable(GradeUtils.getRankDrawable(level)));
        gradeImage.setBackgroundResource(GradeUtils.getRankImageId(level));
        // The score is placed into the vs_game_win_score resource string; a score of 120 is passed
        // in as the text "120".
        String scoreFormat = String.format(getResources().getString(R.string.vs_game_win_score), String.valueOf(score));
        scoreText.setText(scoreFormat);
        paragraphText.setText(grade);

        updateRank();

    }

    @Override
    public void updateGradeFailed() {
        showToast(getString(R.string.vs_game_get_ranking));
    }

    /**
     * Three cases: both coordinates 0 shows the failure text at size 22, a rank of -1 shows the
     * no-ranking text at size 25, and any other rank such as 7 shows "7" at size 35.
     */
    public void updateRank(){
        if (CoreConstant.LONGITUDE == 0d && CoreConstant.LATITUDE == 0d ){
            rankText.setTextSize(22);
            rankText.setText(getString(R.string.vs_game_ranking_failed));
        } else if (GameConstant.CURRENT_RANK == -1){
            rankText.setTextSize(25);
            rankText.setText(getString(R.string.vs_game_null_ranking));
        }else {
            rankText.setTextSize(35);
            rankText.setText(String.valueOf(GameConstant.CURRENT_RANK));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VLog.i("onActivityResult","update rank ");
        // Redraws the rank from the static GameConstant value each time a started screen returns a
        // result.
        updateRank();

    }

    @Override
    public void onUserInfoSuccessful(String username, String headUrl,String sex) {
        opponentNickName = username;
        opponentHeadUrl = headUrl;
        opponentSexValue = sex;
        updateOpponent(username, headUrl,sex);

        matchGame.enterGame(roomId, roomKey);

        reportQueryResult("0");
    }

    @Override
    public void onUserInfoFailed() {
        showToast(getString(R.string.vs_game_get_userinfo_failed));
        // Drops the round only on this screen by returning it to state 0 and the idle layout, and
        // reports query status "1".
        cancelMatchGame();

        reportQueryResult("1");
    }

    /**
     * Returns false, with a toast, only while a search is running; state 2 is already filtered out
     * earlier in the click listener.
     */
    public boolean shouldPerformAction() {
        if (matchState != 1)
            return true;
        showToast(getString(R.string.vs_game_in_matching));
        return false;
    }

    @Override
    public void disConnection() {
        // A lost connection is reported as a failure with code "-2" only when a search was
        // running, but the screen is reset in every state.
        if (matchState == 1) {
            reportMatchResult("2", "2", "-2");
        }
        cancelMatchGame();
    }

    /**
     * 开始匹配失败
     *
     * @param socketError 通道错误
     */
    @Override
    public void onStartMatchError(int socketError) {
        // Only reports the error code; matchState, the timers and the UI stay as they are.
        reportMatchResult("2", "2", String.valueOf(socketError));
    }

    @Override
    public void onMatchGameNotice(int subCmd, int rec0, int gameRoomId, int roomKey, int robot, int status) {
        // Later notices in the same round are ignored until startMatchGame or cancelMatchGame
        // clears noticeReceived.
        if (!noticeReceived){
            matchState = 2;
            // Stopping the 60-second timer here keeps it from cancelling a match that has already
            // been found.
            stopCountDown();
            noticeReceived = true;

            roomId = gameRoomId;
            this.roomKey = roomKey;
            userId = subCmd;
            userType = robot;

            openCpLayout.setVisibility(View.INVISIBLE);
            cpOkText.setVisibility(View.VISIBLE);
            hideMatchingAnim();
            loadBackgroundAnim_start();

            // Fetches the opponent's info; the flow continues in onUserInfoSuccessful or
            // onUserInfoFailed.
            presenter.getUserInfo(userId);

            int roleType;
            // A robot opponent is reported as role "0" and a player as role "1"; role "2" is used
            // only for cancellations and failures.
            if (SocketConstant.checkRobot(userType)) {
                roleType = 0;
            } else {
                roleType = 1;
            }
            reportMatchResult(String.valueOf(roleType), "0", null);

        }
    }

    @Override
    public void enterGame(int errorCode) {
        // Error code 0 means the room was entered; the path then depends on whether the game files
        // exist locally.
        if(errorCode == 0){
            boolean gameExits = SocketConstant.checkGameExists(gameId, gameVersion);
            if (gameExits) {
                // Builds the opponent bundle and queues message 3 with a one-second delay, so the
                // handler case launches the web game.
                if (uiHandler != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("headUrl",opponentHeadUrl);//匹配者的信息
                    bundle.putString("nickName",opponentNickName);//匹配者的信息
                    bundle.putString("sex",opponentSexValue);//匹配者的信息

                    gameUrl =  FileUtils.starGameIndexHtml(gameId,gameVersion);
                    Timber.tag("DownloadService").i("mGameUrl '%s'.   url '%s' ", gameId, gameUrl);
                    Message message = uiHandler.obtainMessage();
                    message.what = 3;
                    message.setData(bundle);
                    uiHandler.sendMessageDelayed(message,1000);
                }
            }else {
                // When the files are missing, the full room data and the expected gameUrl go to
                // GameLoadingActivity after one second instead of the web game.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("headUrl",opponentHeadUrl);//匹配者的信息
                        bundle.putString("nickName",opponentNickName);//匹配者的信息
                        bundle.putString("sex",opponentSexValue);//匹配者的信息
                        bundle.putInt("userId",userId);
                        bundle.putInt("gameId",gameId);//对弈的信息
                        bundle.putInt("roomId",roomId);//对弈的信息
                        bundle.putInt("userType",userType);
                        bundle.putInt("roomKey",roomKey);
                        gameUrl =  FileUtils.starGameIndexHtml(gameId, gameVersion);
                        Timber.tag("DownloadService").i("mGameUrl '%s'.   url '%s' ", gameId, gameUrl);
                        bundle.putString("gameUrl", gameUrl);

                        GameLoadingActivity.toGameLoadingctivity(GameCpActivity.this,bundle);
                        finish();
                    }
                },1000);
            }

            // Reports game_exists as "0" when the files were found and "1" when they were not; the
            // error branch sends an empty value.
            reportEnterResult(errorCode,gameExits ? "0" : "1");
        }else {
            // Shows the message for the error code and returns the screen to the idle state.
            showToast(NetErrorCode.getErrorMessage(errorCode));
            cancelMatchGame();

            reportEnterResult(errorCode,"");
        }
    }

    /**
     * 返回键的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed without calling super while matched, turns into a cancel while
        // searching, and in the idle state pauses the download and releases matchGame before super
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (matchState == 2){
                return false;
            }else if (matchState == 1) {
                matchGame.cancelMatchGame(gameId, matchType);
                cancelMatchGame();
                reportMatchResult("2", "1", null);
                return false;
            } else {
                if (!TextUtils.isEmpty(gameLinkUrl)) {
                    DownloadService.intentPause(getApplication(), gameLinkUrl);
                }
                matchGame.onDestroy();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始匹配
     */
    @Override
    public void startMatchGame() {
        // Opens a new round: clears the notice flag, sets state 1 and restarts the full 60-second
        // timeout.
        noticeReceived = false;
        matchState = 1;
        startCountDown();
        //切换成取消匹配
        opponentLayout.setVisibility(View.VISIBLE);
        mineLayout.setVisibility(View.VISIBLE);

        // Slides the two profile panels toward each other by the vs_base_size_210 dimension over
        // 500 ms.
        AnimationUtil.moveLine(mineLayout, 500, getResources().getDimensionPixelSize(R.dimen.vs_base_size_210));
        AnimationUtil.moveLine(opponentLayout, 500, -getResources().getDimensionPixelSize(R.dimen.vs_base_size_210));
        // The VS badge animation plays only when the badge is hidden, so a second start while it
        // is visible does not replay it.
        if (gameVsImage.getVisibility() == View.INVISIBLE) {
            gameVsImage.setVisibility(View.VISIBLE);
            AnimationUtil.PKAnim(gameVsImage, 300);
        }
        openCpShadow.setVisibility(View.INVISIBLE);
        mineLayout2.setVisibility(View.INVISIBLE);

        opponentName.setText(getString(R.string.vs_game_matching));
        openCpText.setText(getString(R.string.vs_cancel_matching));
        openCpText.setBackgroundResource(R.drawable.vs_game_cp_cancel_select);
        // The back button is hidden during a search; the hardware back key is handled in onKeyDown
        // instead.
        backImage.setVisibility(View.INVISIBLE);

        showMatchingAnim();
    }

    /**
     * 取消匹配
     */
    @Override
    public void cancelMatchGame() {
        // Resets matchGame first, then state 0, then cancels both timers so neither can fire into
        // the idle screen.
        matchGame.normalMatchGame();

        matchState = 0;
        stopCountDown2();
        stopCountDown();
        hideMatchingAnim();

        if (gameVsImage.getVisibility() == View.VISIBLE) {
            gameVsImage.setVisibility(View.INVISIBLE);
            gameVsImage.clearAnimation();
        }
        opponentLayout.setVisibility(View.INVISIBLE);
        mineLayout.setVisibility(View.INVISIBLE);
        mineLayout2.setVisibility(View.VISIBLE);

        // Passes the "null" placeholder so updateOpponent shows the empty-name text.
        updateOpponent("null", "","");
        openCpText.setText(getString(R.string.vs_start_matching));
        openCpText.setBackgroundResource(R.drawable.vs_game_red_button_normal);
        backImage.setVisibility(View.VISIBLE);

        noticeReceived = false;
        openCpLayout.setVisibility(View.VISIBLE);
        cpOkText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBattleLeaveNotice(int i, int i1) {

    }

    @Override
    public void onGameEndNotice(int i) {

    }

    /**
     * 多个Activity顶起当前Activity的时候走
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Only when the screen is finishing is the notice listener removed, so match callbacks
        // stop reaching a closing activity; an ordinary pause keeps it.
        if (isFinishing()) {
            if (matchGame != null)
                matchGame.clearMatchGameNoticeListener();
        }
    }

    /**
     * Activity销毁的方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, cancels both timers, drops pending handler work such as
        // message 3 or the delayed loading launch, and stops both animations.
        unregisterHomeReceiver();
        stopCountDown();
        stopCountDown2();
        matchCountDown.cancel();
        startDelayCountDown.cancel();
        if (uiHandler != null){
            // A null token removes every pending message and runnable on this handler.
            uiHandler.removeCallbacksAndMessages(null);
        }
        hideMatchingAnim();
        stopBackgroundAnim();
        loadingAnim = null;
        backgroundAnim = null;
    }

    /**
     * 注册映射HOME键监听
     */
    private void registerHomeReceiver() {
        homeReceiver = new SystemDialogReceiver();
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which carries the reason for home and
        // recent-apps presses; onDestroy unregisters it.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, homeFilter);
    }

    /**
     * 解除
     */
    private void unregisterHomeReceiver() {
        // The null check covers the case where init never registered the receiver.
        if (homeReceiver != null) unregisterReceiver(homeReceiver);
    }

    /**
     * 加载动画
     */
    private void showMatchingAnim() {
        // Resets the dots first, so the animation always starts from a stopped, rewound state.
        hideMatchingAnim();
        dotLayout.setVisibility(View.VISIBLE);
        dotImage.setVisibility(View.VISIBLE);
        dotImage.setImageDrawable(loadingAnim);
        opponentHead.setBackgroundResource(R.drawable.vs_game_pair_head_three);
        if (loadingAnim != null && !loadingAnim.isRunning()) {
            loadingAnim.start();
        }
    }

    /**
     * 停止动画
     */
    private void hideMatchingAnim() {
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
            // Rewinds to the first frame, so the next start does not resume mid-cycle.
            loadingAnim.selectDrawable(0);
        }
        dotLayout.setVisibility(View.INVISIBLE);
        gameVsImage.clearAnimation();
        dotImage.clearAnimation();
        dotImage.setImageDrawable(null);
        dotImage.setVisibility(View.INVISIBLE);
    }

    private void loadLoadingAnim() {
        // The cast requires vs_game_game_loading_animation to be an animation-list resource.
        loadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.vs_game_game_loading_animation);
    }

    private void loadBackgroundAnim_start() {
        if (backgroundAnim != null && !backgroundAnim.isRunning()) {
            // Forces looping, so the background keeps cycling until stopBackgroundAnim or
            // onDestroy.
            backgroundAnim.setOneShot(false);
            backgroundAnim.start();
        }
    }

    private void stopBackgroundAnim() {
        if (backgroundAnim != null && backgroundAnim.isRunning()) {
            backgroundAnim.stop();
        }
    }

    private void loadBackgroundAnim() {
        backgroundAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.vs_game_cp_bg_animation);
        // Attached to the opponent head background at load time, but started only after a match
        // notice.
        opponentHeadBg.setImageDrawable(backgroundAnim);
    }

    /**
     * 用于判断当前Activity是否已经销毁
     */
    public void checkActivity() {
        boolean ac = isDestroyed() || isFinishing();
        if (ac) {
            return;
        }
    }

    @Override
    public int getActivityTag() {
        return 1;
    }



    /**
     * 上报匹配开始
     */
    private void reportMatchBegin() {
        // Every report carries game_id and source "0"; this one also records matchStartTime for
        // later duration values.
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("source", "0");
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_BEGIN_MATCH, params);
        matchStartTime = System.currentTimeMillis();
    }


    /**
     * 上报匹配结果
     */
    private void reportMatchResult(String role, String status, String errCode) {
        // match_status is "0" for a match, "1" for a user cancel and "2" for a failure, where
        // err_code is "-1" on timeout, "-2" on disconnect or the socket error code; a match at
        // 4500 ms after a begin at 1000 ms reports duration "3500".
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("source", "0");
        params.put("duration", String.valueOf(System.currentTimeMillis() - matchStartTime));
        params.put("vs_role", role);
        params.put("match_status", status);
        // A null or empty error code is sent as an empty string.
        params.put("err_code", TextUtils.isEmpty(errCode) ? "" : errCode);
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_MATCH_RESULT, params);
    }

    /**
     * 上报获取房间号结果
     */
    private void reportEnterResult(int resultStatus, String gameExists) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("source", "0");
        // status is the raw enter error code, 0 on success.
        params.put("status", String.valueOf(resultStatus));
        params.put("game_exists",gameExists);
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_ENTER_RESULT, params);
    }

    /**
     * 上报匹配查询结果
     */
    private void reportQueryResult(String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("source", "0");
        // status is "0" when the opponent info arrived and "1" when it failed.
        params.put("status", status);
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_QUERY_RESULT, params);
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        matchCountDown.cancel();
    }

    public void stopCountDown2() {
        startDelayCountDown.cancel();
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // Cancelling before starting restarts the timeout from the full 60 seconds, even when it
        // was already running.
        matchCountDown.cancel();
        matchCountDown.start();
    }


    /**
     * 通过一个Intent对象启动此Activity
     *
     * @param context 当前Activity
     */
    public static void toGameCpActivity(Context context, int gameId, int matchType) {
        // Packs gameId and matchType into the extras under the keys "gameId" and "match_type" and
        // starts the screen from the given context.
        Intent intent = new Intent(context, GameCpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putInt("match_type", matchType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Inner class, so it can reach matchGame and the cancel methods of the enclosing activity.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                if (reason != null) {
                    // Only a home-key reason acts; other reasons, and broadcasts without a reason,
                    // are ignored.
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {

                        Timber.tag("HOME").i(" home menu is click , cancel match game ");

                        // Cancels only when matchGame reports a search in progress, through the
                        // same steps as the back key during a search.
                        if (matchGame.isMatchGameing()) {
                            matchGame.cancelMatchGame(gameId, matchType);
                            cancelMatchGame();
                            reportMatchResult("2", "1", null);
                        }


                    }
                }
            }

        }
    }
}
