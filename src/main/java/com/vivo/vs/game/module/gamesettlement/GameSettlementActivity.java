/*
 * Drives the screen shown after a versus game ends. It shows both players, asks the presenter for
 * the settlement result on a retry timer, and animates the win, loss or draw along with the score
 * change and grade progress. After the result, the user can invite the same opponent to a rematch
 * (same gameId) or to change game (gameId 0), accept the opponent's invite over the socket, or
 * leave and start a new random match through MatchGameImpl. UI work is funnelled through uiHandler
 * message codes and the gameSettlement state switch. Flags such as matchState, matchEnded and the
 * two invite-id sets are shared by click handlers, socket callbacks, timers and a background
 * progress thread. A found match flows onMatchGameNotice → presenter.getUserInfo →
 * onUserInfoSuccessful → matchGameImpl.enterGame → enterGame, which opens the web game or the
 * loading page.
 */
package com.vivo.vs.game.module.gamesettlement;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.download.DownloadService;
import com.vivo.vs.core.observer.oftengameupdate.OftenGameUpdateDL;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.protoc.ClientProtoManager;
import com.vivo.vs.core.socket.NetErrorCode;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.socket.cache.SocketCache;
import com.vivo.vs.core.socket.cache.module.BattleLeaveNotice;
import com.vivo.vs.core.socket.cache.module.GameInviteNotice;
import com.vivo.vs.core.socket.matchgame.MatchGameImpl;
import com.vivo.vs.core.socket.matchgame.MatchGameListener;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.AnimationUtil;
import com.vivo.vs.core.utils.CoreConstant;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.utils.StatusBarUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.utils.storage.FileUtils;
import com.vivo.vs.game.R;
import com.vivo.vs.game.module.gameloading.GameLoadingActivity;
import com.vivo.vs.game.module.gameweb.VersusGameWebActivity;
import com.vivo.vs.game.module.grade.GradeActivity;
import com.vivo.vs.game.module.ranking.RankingListActivity;
import com.vivo.vs.game.utils.GameConstant;
import com.vivo.vs.game.utils.GamePreferencesManager;
import com.vivo.vs.game.utils.GradeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import timber.log.Timber;

/**
 * 类描述:游戏结果
 **/

public class GameSettlementActivity extends BaseMVPActivity<GameSettlementPresenter> implements SocketManager.onGameInviteListener, MatchGameListener, IGameSettlement {

    /**
     * View references, all looked up by id in bindView; the result UI toggles their visibility,
     * text and alpha rather than recreating them.
     */
    ConstraintLayout mineLayout;
    ConstraintLayout opponentLayout;
    ImageView vsImage;
    ImageView resultImage;
    ImageView mineCrown;
    ImageView dotImage;
    ImageView opponentCrown;
    TextView oneMoreButton;
    ImageView gradeImage;
    TextView rankText;
    LinearLayout dotLayout;
    ImageView backButton;
    TextView changeGameButton;
    RelativeLayout gameCnLayout;
    TextView changePersonButton;
    RelativeLayout mineLayout2;
    TextView mineNameText2;
    ImageView mineHeadImage2;
    TextView leftMessageText;
    RelativeLayout leftMessageLayout;
    TextView rightMessageText;
    RelativeLayout rightMessageLayout;
    TextView bScoreText;
    TextView scoreText;
    ImageView meHeadImage;
    TextView mineNameText;
    ImageView opponentHeadImage;
    TextView opponentNameText;
    ImageView opponentSexImage;
    ImageView meSexImage;
    TextView titleText;
    ImageView addFriendImage;
    ImageView headShapeImage;
    TextView paragraphText;
    ProgressBar progressBar;
    ImageView upgradeImage;
    TextView cpOkText;
    RelativeLayout buttonParent;
    ImageView bgImage;
    RelativeLayout loadingLayout;
    ImageView loadingImage;
    TextView messageText;
    /**
     * 报告source
     */
    private String reportSource = "3";
    /**
     * 游戏url
     */
    private String gameUrl;
    /**
     * 游戏版本号
     */
    private String gameVer;
    /**
     * 下载链接
     */
    private String gameLinkUrl;
    /**
     * Room, game and opponent fields start from the launching intent in initData. A new match
     * overwrites roomId, roomKey, opponentUserId and opponentUserType in onMatchGameNotice, and
     * the opponent's name, sex and head in onUserInfoSuccessful.
     */
    private int roomId;//房间id
    private int gameId;//游戏id
    private int opponentUserId;//对方id
    private int opponentUserType;//对方类型
    private int roomKey;//房间key
    private String opponentNickName;//对方昵称
    private String opponentSex;//对方性别
    private String opponentHeadUrl;//对方头像
    /**
     * 新段位名称
     */
    private String newParagraph;
    /**
     * 段位
     */
    private int gradeLevel = 1;
    /**
     * 老分数
     */
    private int oldScore;
    /**
     * 新分数
     */
    private int newScore;
    /**
     * 0 means the settlement result has not arrived yet. The 11-argument updateGrade copies the
     * server's settlement value here once, and gameSettlement treats 1, 2 and 3 as win, loss and
     * draw. Message 1 reads it to choose between showing the result and showing the loading
     * animation.
     */
    private int settlementState = 0;
    /**
     * cp 信息 获取计数
     */
    private int cpInfoRequestCount = 0;

    /**
     * 再来一局邀请id
     */
    private int anotherInviteUserId;
    /**
     * 换个游戏邀请id
     */
    private int changeInviteUserId;
    /**
     * 对方发来的邀请id
     */
    private Set<Integer> sentInviteUserIds;
    /**
     * 我方发出且已收到回执的邀请id
     */
    private Set<Integer> receivedInviteUserIds;
    /**
     * 再来一局发送
     */
    private boolean anotherInviteSent = false;
    /**
     * 换一个游戏邀请发送
     */
    private boolean changeInviteSent = false;
    /**
     * 匹配结束标志
     */
    private boolean matchEnded = false;
    /**
     * 对方再来一局邀请被本人接受
     */
    private boolean acceptedAnotherInvite = false;
    /**
     * 对方换个游戏邀请被本人接受
     */
    private boolean acceptedChangeInvite = false;
    /**
     * 匹配进行中标志，防止socket 回调通知多次
     */
    private boolean matchInProgressFlag = false;
    /**
     * 匹配状态 0 未匹配 1 匹配中 2 匹配成功
     */
    private int matchState = 0;
    /**
     * Set by dealGameInvite; while true, onGameInviteDelAck ignores every ack. Nothing in this
     * class sets it back to false.
     */
    public boolean isOpration = false;
    /**
     * 匹配开始时间
     */
    private long matchStartTime;
    /**
     * Frame animation shown in dotImage while searching for a match; created in loadPKAnimDrawable
     * and reset to frame 0 by stopPKAnim.
     */
    private AnimationDrawable gameLoadingAnim;
    /**
     * Upgrade frame animation shown in upgradeImage. Message 4 starts it, and message 2 stops it
     * five seconds later.
     */
    private AnimationDrawable upgradeAnim;
    /**
     * Spinner shown while the settlement result is still loading; stopped when the result arrives
     * or the retries run out.
     */
    private AnimationDrawable loadingAnim;
    /**
     * Holds only the rematch-invite shake from gameSettlement case 8, so that case 6 can end it.
     */
    private ObjectAnimator shakeAnimator;
    /**
     * Created in initSocket with this activity as its listener; it runs start, cancel and
     * enter-game for new matches.
     */
    private MatchGameImpl matchGameImpl;
    /**
     * Registered in initAnimations and unregistered in onDestroy; it cancels an ongoing match when
     * the home key is pressed.
     */
    private SystemDialogReceiver homeReceiver;
    /**
     * 刷新等级进度条停止
     */
    private boolean progressAnimStopped = false;
    /**
     * 再来一局邀请倒计时
     */
    private CountDownTimer anotherGameTimer;
    /**
     * 换一个游戏倒计时
     */
    private CountDownTimer changeGameTimer;
    /**
     * 加载一直获得cp 信息失败倒计时
     * 每次间隔2s
     */
    private CountDownTimer loadCpInfoTimer;


    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so messages
     * sent from upgradeRank's worker thread are handled on the UI thread. Codes: 1 starts the
     * result display one second after init; 2 stops the upgrade animation; 3 sets the progress bar
     * to arg1; 4 plays the upgrade and applies the new grade; 5 applies the new grade only; 6
     * opens the web game; 7 is a robot's delayed rematch invite; 8 sends our rematch invite to
     * arg1; 9 moves to chat after a change-game with a robot.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    //对机器人做延迟邀请
                    if (SocketConstant.checkRobot(opponentUserType)) {
                        // nextInt(6) yields 0 to 5, so the simulated invite lands 0, 1000, … up to
                        // 5000 ms later.
                        int seconds = new Random().nextInt(6);
                        Message mmm = uiHandler.obtainMessage();
                        mmm.what = 7;
                        if (uiHandler != null) {
                            //5秒之内进行延迟邀请
                            uiHandler.sendMessageDelayed(mmm, seconds * 1000);
                        }
                    }

                    //对方信息加载完后再更结算，否则会出现没有更新对方分数显示为0
                    if (settlementState != 0) {
                        // Replays the already-received result now that the first second has
                        // passed, so the crowns and badge appear together with the PK animation.
                        gameSettlement(settlementState);
                    } else {
                        //结算信息未加载出来，显示加载动画
                        showLoadingAnim();
                    }
                    //播放PK动画
                    playPKAnim();
                    break;
                case 2:
                    //停止升级动画
                    stopUpgradeAnim();

                    break;
                case 3:
                    if (progressBar!=null){
                        progressBar.setProgress(msg.arg1);
                    }
                    break;
                case 4:
                    //更新升级动画
                    showUpgradeAnim();
                    updateGrade();
                    break;
                case 5:
                    updateGrade();
                    break;
                case 6: {
                    //进入对战页面
                    Bundle bundle = msg.getData();
                    // Keys match those written by enterGame's already-downloaded branch.
                    String headUrl = bundle.getString("headUrl");
                    String nick = bundle.getString("nickName");
                    String sex = bundle.getString("sex");
                    int userId = bundle.getInt("userId");
                    int gameId = bundle.getInt("gameId");
                    int roomId = bundle.getInt("roomId");
                    int userType = bundle.getInt("userType");
                    int roomKey = bundle.getInt("roomKey");
                    String gameUrl = bundle.getString("gameUrl");

                    Timber.tag("WEBURL").i("gameId '%s'.   url '%s' ", gameId, gameUrl);
                    // The invite listener is removed before the web game starts, and matchGameImpl
                    // is torn down before finish, so this screen no longer reacts to socket
                    // events.
                    removeListener();
                    VersusGameWebActivity.toVersusGameWebActivity(GameSettlementActivity.this, gameUrl, userId, nick, headUrl, sex, roomId, roomKey, gameId, userType, 0);
                    matchGameImpl.onDestroy();
                    GameSettlementActivity.this.finish();
                    break;
                }
                case 7:
                    //机器人延迟发起再来一局邀请
                    if (!SocketConstant.checkSocket() || matchEnded) {
                        return;
                    }

                    if (!anotherInviteSent) {
                        // Shows the "opponent wants a rematch" state for the robot. Setting
                        // anotherInviteSent makes the next tap on tv_one take the accept branch,
                        // which for a robot posts message 8 at once.
                        gameSettlement(8);
                        //延迟邀请
                        anotherInviteSent = true;
                        // startAnotherGameCountDown toggles: it starts a 60 s timer only when none
                        // exists, and otherwise cancels the existing one.
                        startAnotherGameCountDown();
                    }
                    break;
                case 8:
                    //发送再来一局邀请
                    int requestId = msg.arg1;

                    // The server's ack for this invite comes back through onGameInviteAck, which
                    // stores the returned id in receivedInviteUserIds for later cancel or accept.
                    SocketConstant.sendMessage(
                            ClientProtoManager.gameInvite(gameId, requestId, ClientProto.InviteFrom.GAME_FINISH));
                    // Disabling the button here is what stops a second human-side invite: the
                    // human path never sets anotherInviteSent before this point.
                    oneMoreButton.setEnabled(false);
                    //开始计时
                    startAnotherGameCountDown();
                    break;
                case 9:
                    //换个游戏，进入聊天页面
                    SocketConstant.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NEXT_BATTLE);
                    removeListener();
                    Router.toChatActivity(GameSettlementActivity.this, 7, opponentUserId, opponentNickName, opponentHeadUrl, SocketConstant.checkRobot(opponentUserType), "3");
                    finish();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected int provideContentViewId() {
        return R.layout.vs_game_activity_game_settlement;
    }

    @Override
    protected GameSettlementPresenter getPresenter() {
        return new GameSettlementPresenter(this, this);
    }

    @Override
    public void bindView() {
        mineLayout = (ConstraintLayout) findViewById(R.id.rl_mine);
        opponentLayout = (ConstraintLayout) findViewById(R.id.rl_he);
        vsImage = (ImageView) findViewById(R.id.iv_game_vs);
        resultImage = (ImageView) findViewById(R.id.iv_victory_or_defeat);
        mineCrown = (ImageView) findViewById(R.id.iv_mine_crown);
        dotImage = (ImageView) findViewById(R.id.iv_dot);
        opponentCrown = (ImageView) findViewById(R.id.iv_he_crown);
        oneMoreButton = (TextView) findViewById(R.id.tv_one);
        gradeImage = (ImageView) findViewById(R.id.im_grade);
        rankText = (TextView) findViewById(R.id.tv_rank);
        dotLayout = (LinearLayout) findViewById(R.id.l1_dot);
        backButton = (ImageView) findViewById(R.id.iv_back);
        changeGameButton = (TextView) findViewById(R.id.tv_change_gm);
        gameCnLayout = (RelativeLayout) findViewById(R.id.tv_game_cn);
        changePersonButton = (TextView) findViewById(R.id.tv_change_person);
        mineLayout2 = (RelativeLayout) findViewById(R.id.rl_mine2);
        mineNameText2 = (TextView) findViewById(R.id.tv_mine_name2);
        mineHeadImage2 = (ImageView) findViewById(R.id.tv_mine_head);
        leftMessageText = (TextView) findViewById(R.id.left_tv_message);
        leftMessageLayout = (RelativeLayout) findViewById(R.id.left_rl_message);
        rightMessageText = (TextView) findViewById(R.id.right_tv_message);
        rightMessageLayout = (RelativeLayout) findViewById(R.id.right_rl_message);
        bScoreText = (TextView) findViewById(R.id.tv_b_score);
        scoreText = (TextView) findViewById(R.id.tv_score);
        meHeadImage = (ImageView) findViewById(R.id.iv_me_head);
        mineNameText = (TextView) findViewById(R.id.tv_mine_name);
        opponentHeadImage = (ImageView) findViewById(R.id.iv_he_head);
        opponentNameText = (TextView) findViewById(R.id.tv_he_name);
        opponentSexImage = (ImageView) findViewById(R.id.iv_he_sex);
        meSexImage = (ImageView) findViewById(R.id.im_me_sex);
        titleText = (TextView) findViewById(R.id.tv_settlement_title);
        addFriendImage = (ImageView) findViewById(R.id.im_addfrend);
        headShapeImage = (ImageView) findViewById(R.id.head_shape);
        paragraphText = (TextView) findViewById(R.id.tv_paragraph);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        upgradeImage = (ImageView) findViewById(R.id.im_upgrade);
        cpOkText = (TextView) findViewById(R.id.tv_cp_ok);
        buttonParent = (RelativeLayout) findViewById(R.id.rl_bt_parent);
        bgImage = (ImageView) findViewById(R.id.im_bg);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        loadingImage = (ImageView) findViewById(R.id.im_loading);
        messageText = (TextView) findViewById(R.id.message);

        backButton.setOnClickListener(clickListener);
        oneMoreButton.setOnClickListener(clickListener);
        changeGameButton.setOnClickListener(clickListener);
        changePersonButton.setOnClickListener(clickListener);
        addFriendImage.setOnClickListener(clickListener);
        opponentHeadImage.setOnClickListener(clickListener);
        findViewById(R.id.rl_paragraph).setOnClickListener(clickListener);
        findViewById(R.id.rl_rank).setOnClickListener(clickListener);
    }

    @Override
    public void init() {
        // 设置状态栏透明
        StatusBarUtils.with(this).init();
        initLoadingView();
        initSocket();
        initAnimations();
        initData();

        applyStatusBarStyle();
    }

    @Override
    public boolean handleScreenRotation() {
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * 初始化socket 监听
     */
    public void initSocket() {
        VLog.d("SocketManager", "add onBattleLeaveNotice listener ~");
        //监听相关socket
        SocketManager.getInstance().setOnGameInviteListener(this);
        //创建socket 监听相关动作
        matchGameImpl = new MatchGameImpl(this);
    }

    /**
     * 初始化获取数据
     */
    public void initData() {
        //初始化我自己
        String nickName = UserInfoCache.getInstance().getUserInfo().getNickName();
        // The head URL comes from GamePreferencesManager, while the name, sex, id and token come
        // from UserInfoCache.
        String headUrl = GamePreferencesManager.getUserInfoBean().getPhotoUrl();
        String sex = UserInfoCache.getInstance().getUserInfo().getSex();
        int userId = UserInfoCache.getInstance().getUserInfo().getUserId();
        String authToken = UserInfoCache.getInstance().getUserInfo().getAuthToken();
        updateMine(nickName, headUrl, sex);
        //初始化对手

        Intent intent = getIntent();
        // The fields are only read when extras exist. Without extras, opponentUserType keeps the
        // field default 0, not the fallback 2 given to getIntExtra.
        if (intent.getExtras() != null) {
            roomId = intent.getIntExtra("roomId", 0);
            gameId = intent.getIntExtra("gameId", 0);
            opponentUserId = intent.getIntExtra("userId", 0);
            opponentNickName = intent.getStringExtra("nickName");
            opponentSex = intent.getStringExtra("sex");
            opponentHeadUrl = intent.getStringExtra("headUrl");
            opponentUserType = intent.getIntExtra("userType", 2);
        }
        //通过id获取存储时游戏信息
        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
        if (gameInfo != null) {
            String image = gameInfo.getGameImageUrl();
            gameLinkUrl  = gameInfo.getGameLinkUrl();
            gameVer      = gameInfo.getGameVer();
            //设置游戏背景和名称
            ImageLoader.loadVagueImg(GameSettlementActivity.this, bgImage, image);
            titleText.setText(gameInfo.getGameName());
        }
        updateOpponent(opponentNickName, opponentHeadUrl, opponentSex);
        // The answer arrives in setQueryUserInfo, which decides whether the add-friend icon is
        // shown.
        presenter.queryUserInfo(opponentUserId);

        // These sets must exist before any socket callback or the cached-notice replay touches
        // them; onDestroy clears them and sets them to null.
        sentInviteUserIds = new HashSet<>();
        receivedInviteUserIds = new HashSet<>();
        SocketConstant.checkSocket();
        //初始化加载cp 信息超时，两秒一次，最多三次
        startLoadinCpInfoCountDown(userId, authToken);

    }

    /**
     * Despite its name, this replays socket notices cached in SocketCache before this screen was
     * listening. A cached battle-leave notice wins: for a human opponent it is fed to
     * onBattleLeaveNotice, and in both cases the cached invite notice is discarded. Only when no
     * leave notice is cached is a cached invite notice parsed with Gson and fed to
     * onGameInviteNotice, which clears that cache itself.
     */
    private void applyStatusBarStyle() {
        if (SocketCache.getInstance().getSocketCache(ClientProto.CmdID.BATTLE_LEAVE_NOTICE.getNumber()) != null
                && !TextUtils.isEmpty(SocketCache.getInstance().getSocketCache(ClientProto.CmdID.BATTLE_LEAVE_NOTICE.getNumber()))) {
            if (!SocketConstant.checkRobot(opponentUserType)) {//不是Ai
                BattleLeaveNotice battleLeaveNotice = BaseApplication.getGson().fromJson(SocketCache.getInstance().getSocketCache(ClientProto.CmdID.BATTLE_LEAVE_NOTICE.getNumber()), BattleLeaveNotice.class);
                onBattleLeaveNotice(battleLeaveNotice.getLeave_userId(), battleLeaveNotice.getBattleLeaveReason());
            }
            SocketCache.getInstance().setSocketCache(ClientProto.CmdID.GAME_INVITE_NOTICE.getNumber(), "");
        } else if (SocketCache.getInstance().getSocketCache(ClientProto.CmdID.GAME_INVITE_NOTICE.getNumber()) != null
                && !TextUtils.isEmpty(SocketCache.getInstance().getSocketCache(ClientProto.CmdID.GAME_INVITE_NOTICE.getNumber()))) {
            GameInviteNotice notice = BaseApplication.getGson().fromJson(SocketCache.getInstance().getSocketCache(ClientProto.CmdID.GAME_INVITE_NOTICE.getNumber()), GameInviteNotice.class);
            onGameInviteNotice(notice.getInvitationId(), notice.getInviter(), notice.getInvitee(), notice.getGameId(), notice.getForm(), notice.getInviteNotice());
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // The receiver is registered here so that onDestroy's unregisterHomeReceiver has something
        // to remove.
        registerHomeReceiver();
        Message message = uiHandler.obtainMessage();
        message.what = 1;
        //PK 动图校正
        if (uiHandler != null) {
            // Message 1 is delayed one second, so the result or the loading spinner appears after
            // the layout has been shown.
            uiHandler.sendMessageDelayed(message, 1000);
        }
        //加载升级动画
        upgradeAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.vs_game_upgrade_animation);
        loadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.vs_game_loading_animation);

        upgradeImage.setImageDrawable(upgradeAnim);
        loadingImage.setImageDrawable(loadingAnim);
        //初始化PK动画
        loadPKAnimDrawable();

        // Only hides; nothing here shows the change-game button again except cancelMatchGame,
        // which uses GONE too.
        hideChangeGameButton();

    }


    /**
     * 根据配置项来确定是否显示换一个游戏
     */
    private void hideChangeGameButton() {
        if (!GlobalConfig.getInstance().isShowAccompany()) {
            changeGameButton.setVisibility(View.GONE);
        }

    }

    /**
     * 结算动画
     *
     * @param state 对局状态
     */
    public void gameSettlement(int state) {
        // A single switch maps numeric states to UI changes. The codes are: 1 win, 2 loss, 3 draw,
        // 4 we asked to change game, 5 opponent asks to change game, 6 we left to match someone
        // new, 7 we asked for a rematch, 8 opponent asks for a rematch, 9 opponent left, 10
        // rematch timed out or failed, 11 change-game timed out or failed, 12 new match found.
        // Codes outside 1–12 do nothing. It is called from the handler, the timers, socket
        // callbacks and clicks, all on the UI thread.
        switch (state) {

            //胜利
            case 1:
                mineCrown.setVisibility(View.VISIBLE);
                //显示上对号
                resultImage.setBackgroundResource(R.drawable.vs_game_pair_win_bottom);
                break;
            //失败
            case 2:
                //显示下对号
                opponentCrown.setVisibility(View.VISIBLE);
                resultImage.setBackgroundResource(R.drawable.vs_game_pair_fail_bottom);
                break;
            //平局
            case 3:
                resultImage.setBackgroundResource(R.drawable.vs_game_pair_flat_bottom);
                break;
            case 4:
                //我方发起换个游戏，等待对方的"同意"
                changeGameButton.setText(getString(R.string.vs_game_wait_agree));
                changeGameButton.setAlpha(0.3f);
                leftMessageText.setText(getString(R.string.vs_game_change_game));
                leftMessageLayout.setVisibility(View.VISIBLE);
                rightMessageLayout.setVisibility(View.INVISIBLE);

                break;
            case 5:
                //请求同意对方 换个游戏
                changeGameButton.setEnabled(true);
                changeGameButton.setText(getString(R.string.vs_game_want_change_game));
                changeGameButton.setAlpha(1.0f);
                changeGameButton.setBackgroundResource(R.drawable.vs_game_change_shape);

                rightMessageText.setText(getString(R.string.vs_game_change_game));
                rightMessageLayout.setVisibility(View.VISIBLE);
                leftMessageLayout.setVisibility(View.INVISIBLE);
                //抖动动画
                AnimationUtil.startShakeByPropertyAnim(changeGameButton, 1, 1.2f, 3, 1000);
                break;
            case 6:
                //换个人
                cpOkText.setText(R.string.vs_game_matching_succeful);
                changeGameButton.setVisibility(View.INVISIBLE);
                changePersonButton.setVisibility(View.INVISIBLE);
                oneMoreButton.setAlpha(1.0f);
                // matchEnded turns tv_one into a start/cancel-matching button and makes
                // onGameInviteNotice and onBattleLeaveNotice ignore later events from the old
                // opponent.
                matchEnded = true;
                GameSource.getInstance().setSource("once_more");
                //停止抖动
                if (shakeAnimator != null) {
                    shakeAnimator.end();
                }

                break;
            case 7:
                //我方发起再来一局，等待对方同意
                oneMoreButton.setText(getString(R.string.vs_game_wait_agree));
                oneMoreButton.setAlpha(0.3f);
                leftMessageText.setText(getString(R.string.vs_game_again_game));
                loadingLayout.setVisibility(View.INVISIBLE);
                leftMessageLayout.setVisibility(View.VISIBLE);
                rightMessageLayout.setVisibility(View.INVISIBLE);

                break;

            case 8:
                //对方邀请再来一局，请求同意
                oneMoreButton.setEnabled(true);
                oneMoreButton.setAlpha(1.0f);
                oneMoreButton.setText(getString(R.string.vs_game_want_change_game2));
                oneMoreButton.setBackgroundResource(R.drawable.vs_game_change_shape);

                rightMessageText.setText(getString(R.string.vs_game_again_game));
                leftMessageLayout.setVisibility(View.INVISIBLE);
                rightMessageLayout.setVisibility(View.VISIBLE);
                //抖动动画
                shakeAnimator = AnimationUtil.startShakeByPropertyAnim(oneMoreButton, 1, 1.2f, 3, 1000);
                break;
            case 9:
                //对方离开
                showToast(getString(R.string.vs_opponent_leave));
                // Both invite timers are stopped, and matchEnded blocks further invite handling,
                // so nothing can be sent to an opponent who has left.
                stopAnotherGameCountDown();
                stopChangeGameCountDown();
                matchEnded = true;
                oneMoreButton.setEnabled(true);
                oneMoreButton.setText(getString(R.string.vs_again_play_game));
                oneMoreButton.setAlpha(1.0f);
                oneMoreButton.setBackgroundResource(R.drawable.vs_game_cp_cancel_select);

                cpOkText.setText(R.string.vs_game_matching_succeful);
                headShapeImage.setVisibility(View.VISIBLE);
                changeGameButton.setVisibility(View.INVISIBLE);
                changePersonButton.setVisibility(View.INVISIBLE);
                leftMessageLayout.setVisibility(View.INVISIBLE);
                rightMessageLayout.setVisibility(View.INVISIBLE);


                break;
            case 10:
                //再来一局超时，并且恢复默认状态
                showToast(getString(R.string.vs_game_invite_timeout));
                stopAnotherGameCountDown();
                // Clearing the flag makes the next tap on tv_one send a new invite instead of
                // taking the accept branch.
                anotherInviteSent = false;
                oneMoreButton.setEnabled(true);
                oneMoreButton.setText(getString(R.string.vs_again_play_game));
                oneMoreButton.setAlpha(1.0f);
                oneMoreButton.setBackgroundResource(R.drawable.vs_game_cp_cancel_select);
                leftMessageLayout.setVisibility(View.INVISIBLE);
                rightMessageLayout.setVisibility(View.INVISIBLE);

                break;

            case 11:
                //换个游戏超时
                showToast(getString(R.string.vs_game_invite_timeout));
                stopChangeGameCountDown();
                changeGameButton.setEnabled(true);
                // Reset so the next change-game tap sends a fresh invite.
                changeInviteSent = false;
                changeGameButton.setText(getString(R.string.vs_game_change_game2));
                changeGameButton.setAlpha(1.0f);
                changeGameButton.setBackgroundResource(R.drawable.vs_game_cp_cancel_select);
                leftMessageLayout.setVisibility(View.INVISIBLE);
                rightMessageLayout.setVisibility(View.INVISIBLE);
                break;

            case 12:
                //匹配成功，准备进入游戏
                stopCountDown();
                stopAnotherGameCountDown();
                stopChangeGameCountDown();
                loadingLayout.setVisibility(View.INVISIBLE);
                leftMessageLayout.setVisibility(View.INVISIBLE);
                rightMessageLayout.setVisibility(View.INVISIBLE);
                changePersonButton.setVisibility(View.INVISIBLE);
                buttonParent.setVisibility(View.INVISIBLE);
                cpOkText.setVisibility(View.VISIBLE);
                stopPKAnim();
                break;

            default:
                break;
        }

    }


    /**
     * Two guards run before any button: rapid repeat taps are dropped, and nothing responds once a
     * match has been found (matchState 2), because the screen is about to be replaced.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }
            if (matchState == 2) {//匹配已经成功
                return;
            }
            int i = view.getId();
            if (i == R.id.iv_back) {
                //返回
                if (shouldPerformAction()) {
                    dealGameInvite();
                    SocketConstant.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NORMAL_LEAVE);
                    removeListener();
                    matchGameImpl.onDestroy();
                    finish();
                }

            } else if (i == R.id.rl_paragraph) {
                //跳转等级
                if (shouldPerformAction()) {
                    // gradeLevel is the new sub-section level once the result has arrived, and 1
                    // before that.
                    GradeActivity.toGradeActivity(GameSettlementActivity.this, "Supper Bird", gradeLevel, gameId);
                }

            } else if (i == R.id.rl_rank) {
                if (shouldPerformAction()) {
                    //进入排行榜
                    RankingListActivity.toRankdingListActivity(GameSettlementActivity.this, GameInfoCache.getInstance().getGameInfo(gameId).getGameName(), gameId);
                }

            } else if (i == R.id.tv_one) {
                // tv_one has two roles. After the battle has ended (matchEnded), it starts a
                // search when idle (matchState 0) or cancels one in progress (matchState 1).
                // Otherwise it is the rematch button.
                if (SocketConstant.checkSocket()) {
                    GameSource.getInstance().setSource("once_more");
                    if (matchEnded) {//判断对战是否结束
                        if (matchState == 0) {//匹配前的状态
                            matchGameImpl.startMatchGame(gameId, gradeLevel);
                            startMatchGame();
                            reportBeginMatch();
                        } else if (matchState == 1) {
                            matchGameImpl.cancelMatchGame(gameId, gradeLevel);
                            cancelMatchGame();
                            reportMatchResult("2", "1", null);
                        }
                    } else {//再来一局
                        reportBeginManualMatch();
                        int requestId;
                        Message message = uiHandler.obtainMessage();
                        message.arg1 = opponentUserId;
                        message.what = 8;
                        //设置状态为请求中 再来一局邀请方为自己
                        if (!anotherInviteSent) {
                            gameSettlement(7);
                            //对机器人延迟1秒发送邀请
                            if (SocketConstant.checkRobot(opponentUserType)) {
                                //AI
                                anotherInviteSent = true;
                                uiHandler.sendMessageDelayed(message, 1000);
                            } else {
                                uiHandler.sendMessage(message);
                            }
                        } else {//收到请求再来一局 我选择同意 不需要时间间隔
                            if (SocketConstant.checkRobot(opponentUserType)) {
                                uiHandler.sendMessage(message);
                            } else {
                                if (!acceptedAnotherInvite) {//未处理请求
                                    acceptedAnotherInvite = true;
                                    requestId = 0;
                                    // Takes the last id the HashSet iteration yields; the order is
                                    // not defined. For {42} requestId is 42, and for an empty set
                                    // it stays 0.
                                    for (Integer invitee : receivedInviteUserIds) {
                                        requestId = invitee;
                                    }
                                    SocketConstant.sendMessage(
                                            ClientProtoManager.gameInviteDeal(anotherInviteUserId, requestId, opponentUserId, ClientProto.InviteDeal.DEAL_ACCEPT));
                                }
                            }
                        }
                    }
                }
            } else if (i == R.id.tv_change_gm) {
                if (SocketConstant.checkSocket()) {
                    //换个游戏
                    int requestId;
                    // With a robot, no invite is sent: state 4 is shown, any pending simulated
                    // rematch (message 7) is removed, and message 9 moves to chat after one
                    // second.
                    if (SocketConstant.checkRobot(opponentUserType)) {//机器人
                        Message message = uiHandler.obtainMessage();
                        message.arg1 = opponentUserId;
                        message.what = 9;
                        //设置状态为请求中 换个游戏邀请方为自己
                        gameSettlement(4);
                        uiHandler.removeMessages(7);
                        uiHandler.sendMessageDelayed(message, 1000);
                    } else {//真人
                        if (!changeInviteSent) {
                            gameSettlement(4);
                            // gameId 0 marks a change-game invite, matching the gameId == 0 branch
                            // of onGameInviteNotice.
                            SocketConstant.sendMessage(
                                    ClientProtoManager.gameInvite(0, opponentUserId, ClientProto.InviteFrom.GAME_FINISH));
                            startChangeGameCountDown();
                            changeGameButton.setEnabled(false);
                        } else {
                            // changeInviteSent true here means the opponent's change-game invite
                            // arrived, and this tap accepts it once using changeInviteUserId.
                            if (!acceptedChangeInvite) {//未处理邀请换个游戏
                                acceptedChangeInvite = true;
                                requestId = 0;
                                for (Integer invitee : receivedInviteUserIds) {
                                    requestId = invitee;
                                }
                                SocketConstant.sendMessage(
                                        ClientProtoManager.gameInviteDeal(changeInviteUserId, requestId, opponentUserId, ClientProto.InviteDeal.DEAL_ACCEPT));
                            }
                        }
                    }
                }
            } else if (i == R.id.tv_change_person) {
                if (SocketConstant.checkSocket()) {
                    //停止再来一局，换个游戏计时
                    stopAnotherGameCountDown();
                    stopChangeGameCountDown();
                    oneMoreButton.setEnabled(true);
                    //取消在来一局邀请处理（同意或者拒绝）
                    dealGameInvite();
                    //换个人
                    SocketConstant.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NORMAL_LEAVE);
                    gameSettlement(6);
                    matchGameImpl.startMatchGame(gameId, gradeLevel);
                    startMatchGame();
                    reportBeginMatch();

                }
            } else if (i == R.id.im_addfrend) {
                // The icon is hidden before the request, so repeated taps cannot send twice;
                // applyFriends hides it again on success.
                addFriendImage.setVisibility(View.INVISIBLE);
                presenter.applyFriendsInfo(opponentUserId);
            } else if (i == R.id.iv_he_head) {
                // Opens the opponent's profile unless a search is in progress.
                if (shouldPerformAction()) {//检查是否可以操作
                    Router.toOtherUserActivity(GameSettlementActivity.this, opponentUserId, "5");
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the match state. When matched it returns without calling
        // super.onKeyDown, the call that begins the default back handling, so the page stays.
        // While searching it cancels the search and likewise stays. Otherwise it runs the same
        // teardown as the back button, then lets super close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击后回退，如果是匹配状态那么直接返回
            if (matchState == 2) {//匹配完成开始游戏
                return false;
            } else if (matchState == 1) {//匹配过程中
                matchGameImpl.cancelMatchGame(gameId, gradeLevel);
                cancelMatchGame();
                reportMatchResult("2", "1", null);
                return false;

            }
            dealGameInvite();
            SocketConstant.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NORMAL_LEAVE);
            removeListener();
            matchGameImpl.onDestroy();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void removeListener() {
        // Detaches this activity from SocketManager's invite callbacks; called before every path
        // that leaves this screen for another page.
        SocketManager.getInstance().removeGameInviteListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Density is reapplied before super handles the new configuration.
        setCustomDensity(this, getApplication());

        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onPause() {
        super.onPause();
        //页面关闭时清除匹配相关socket监听
        if (isFinishing()) {
            if (matchGameImpl != null) {
                matchGameImpl.clearMatchGameNoticeListener();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除socket 相关
        if (uiHandler != null) {
            // Removes all pending messages and posted runnables, including a queued message 6 or 9
            // and enterGame's delayed runnable, so none runs after destruction.
            uiHandler.removeCallbacksAndMessages(null);
        }

        stopCountDown();
        stopLoadingCpInfoCountDown();
        stopAnotherGameCountDown();
        stopChangeGameCountDown();
        unregisterHomeReceiver();
        stopPKAnim();
        stopUpgradeAnim();
        stopLoadingAnim();
        upgradeAnim = null;
        gameLoadingAnim = null;

        // The sets are set to null after clearing; onGameInviteAck checks for null before use.
        sentInviteUserIds.clear();
        sentInviteUserIds = null;
        receivedInviteUserIds.clear();
        receivedInviteUserIds = null;
    }

    @Override
    public void onGameInviteAck(int retCode, int inviteFrom) {
        // For a GAME_FINISH invite, retCode is stored as the id of our own acknowledged
        // invitation; dealGameInvite cancels these ids and the accept paths use them as requestId.
        if (inviteFrom == ClientProto.InviteFrom.GAME_FINISH.getNumber()) {
            if (null != receivedInviteUserIds) {
                receivedInviteUserIds.add(retCode);
            }
        }
    }


    /**
     * 自己同意或者拒绝对方邀请之后，接收到的回调
     *
     * @param retCode  0，无错误
     * @param inviteId 邀请id
     * @param dealType 处理类型
     */
    @Override
    public void onGameInviteDelAck(int retCode, int inviteId, int dealType) {
        String s = "GAME_INVITE_DEAL_ACK failed  ! message--> " + NetErrorCode.getErrorMessage(retCode) + "    code " + retCode;
        Timber.tag("onGameInviteDelAck").i(s);
        // Once dealGameInvite has run, acks caused by its own cancels and rejects are ignored.
        if (isOpration) {
            return;
        }

        // The answered invitation is no longer pending, so dealGameInvite will not reject it
        // again.
        sentInviteUserIds.remove(inviteId);

        if (retCode == 0) {//服务器返回无错
            if (ClientProto.InviteDeal.DEAL_ACCEPT.getNumber() == dealType) {//对给自己操作反馈接受之后反馈
                // Accepting a rematch only leaves the current room with NEXT_BATTLE; the
                // opponent's battle-leave notice with that reason is ignored in
                // onBattleLeaveNotice.
                if (inviteId == anotherInviteUserId) {//再来一局
                    SocketConstant.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NEXT_BATTLE);
                } else if (inviteId == changeInviteUserId) {//换个游戏
                    if (GlobalConfig.getInstance().isShowAccompany()) {
                        SocketConstant.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NEXT_BATTLE);
                        removeListener();
                        Router.toChatActivity(GameSettlementActivity.this, 7, opponentUserId, opponentNickName, opponentHeadUrl, SocketConstant.checkRobot(opponentUserType), "3");
                        finish();
                    }
                }
            } else if (ClientProto.InviteDeal.DEAL_REJECT.getNumber() == dealType) {//对给自己操作拒绝之后反馈
                if (inviteId == anotherInviteUserId) {


                } else if (inviteId == changeInviteUserId) {


                }
            }
        } else {//错误处理
            // A server error on our accept or reject resets the matching button through the
            // timeout states, which also show the timeout toast.
            if (inviteId == anotherInviteUserId) {
                gameSettlement(10);
            } else if (inviteId == changeInviteUserId) {
                gameSettlement(11);
            }
        }
    }

    /**
     * 接收到服务器推送邀请信息，from 为 2 时忽略
     *
     * @param invitationId  邀请id
     * @param inviteId      邀请者id
     * @param rejectId      被邀请者id
     * @param gameId        游戏id，0 为换个游戏
     * @param from          来源码
     * @param inviteTopType 传输类型 : 邀请，同意，取消，拒绝
     */
    @Override
    public void onGameInviteNotice(int invitationId, int inviteId, int rejectId, int gameId, int from, int inviteTopType) {

        // The cache is cleared first, so a replay from applyStatusBarStyle cannot deliver this
        // notice twice.
        SocketCache.getInstance().setSocketCache(ClientProto.CmdID.GAME_INVITE_NOTICE.getNumber(), "");
        if (from == 2 || matchEnded) {
            return;
        }
        if (inviteTopType == ClientProto.InviteNotice.INVITE.getNumber()) {//对方邀请


            Timber.tag("onGameInviteNotice")
                    .i("对手邀请操作   " + opponentUserId + "    " + inviteId + "    " + (inviteId == opponentUserId));
            // Invites from anyone but the current opponent are ignored, and so is everything after
            // a new match was started (matchEnded).
            if (inviteId != opponentUserId) {
                return;
            }


            sentInviteUserIds.add(invitationId);

            if (gameId == this.gameId) {//再来一局
                // A new rematch invite re-arms the single accept and records its id.
                // startAnotherGameCountDown toggles, so if our own rematch timer was already
                // running, it is stopped here rather than restarted.
                acceptedAnotherInvite = false;
                anotherInviteSent = true;
                anotherInviteUserId = invitationId;
                gameSettlement(8);
                startAnotherGameCountDown();
            } else if (gameId == 0) {//换个游戏
                // Change-game invites are only honoured when the accompany option is on, which
                // also controls whether the button exists.
                if (GlobalConfig.getInstance().isShowAccompany()) {
                    acceptedChangeInvite = false;
                    changeInviteSent = true;
                    changeInviteUserId = invitationId;
                    gameSettlement(5);
                    startChangeGameCountDown();
                }
            }
        } else if (inviteTopType == ClientProto.InviteNotice.ACCEPT.getNumber()) {//对方同意

            Timber.tag("onGameInviteNotice")
                    .i("对手同意操作   " + opponentUserId + "    " + rejectId + "    " + (rejectId == opponentUserId));
            // rejectId holds the invitee; only the current opponent's acceptance counts.
            if (rejectId != opponentUserId) {
                return;
            }

            SocketConstant.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NEXT_BATTLE);

            // The accepted invite leaves other pending ones. dealGameInvite cancels and rejects
            // them, and sets isOpration, so their acks are ignored.
            dealGameInvite();

            if (gameId == this.gameId) {//再来一局
                changeInviteSent = true;
            } else if (gameId == 0) {//换个游戏
                if (GlobalConfig.getInstance().isShowAccompany()) {
                    Router.toChatActivity(GameSettlementActivity.this, 7, opponentUserId, opponentNickName, opponentHeadUrl, SocketConstant.checkRobot(opponentUserType), "3");
                    removeListener();
                    finish();
                }
            }

        } else if (inviteTopType == ClientProto.InviteNotice.CANCEL.getNumber()) {//对方取消

            Timber.tag("onGameInviteNotice")
                    .i("对手取消操作  " + opponentUserId + "    " + inviteId + "    " + (inviteId == opponentUserId));
            // A cancelled opponent invite is forgotten, so dealGameInvite will not reject it
            // later.
            sentInviteUserIds.remove(invitationId);
        } else if (inviteTopType == ClientProto.InviteNotice.REJECT.getNumber()) {//对方拒绝

            Timber.tag("onGameInviteNotice")
                    .i("对手拒绝操作   " + opponentUserId + "    " + inviteId + "    " + (inviteId == opponentUserId));
            // A rejected invite of ours is forgotten, so dealGameInvite will not cancel it; the UI
            // stays in waiting until the 60 s timer fires.
            receivedInviteUserIds.remove(invitationId);
        }

    }


    @Override
    public void onGameEndNotice(int winnerId) {
    }

    @Override
    public void onUserInfoSuccessful(String nickName, String headUrl, String userSex) {
        // Stored so enterGame's bundles carry the new opponent's details.
        opponentNickName = nickName;
        opponentHeadUrl = headUrl;
        opponentSex = userSex;
        //查询用户信息成功后更新头像信息
        updateOpponent(nickName, headUrl, userSex);
        //进入对战

        matchGameImpl.enterGame(roomId, roomKey);

        reportQueryResult("0");
    }

    @Override
    public void onUserInfoFailed() {
        showToast(getString(R.string.vs_game_get_userinfo_failed));
        // Marks the old battle as ended, so tv_one acts as start-matching after cancelMatchGame
        // resets the screen.
        matchEnded = true;
        //取消匹配
        cancelMatchGame();

        reportQueryResult("1");
    }

    public void dealGameInvite() {
        // Sets isOpration before sending, so acks for these messages are skipped. Each of our
        // acknowledged invites is cancelled, and each pending invite from the opponent is rejected
        // with requestId 0.
        isOpration = true;
        //取消我方发出的邀请
        for (Integer invitationId : receivedInviteUserIds) {
            SocketConstant.sendMessage(
                    ClientProtoManager.gameInviteCancel(invitationId));
        }
        for (Integer invitationId : sentInviteUserIds) {
            //拒绝对方请求
            SocketConstant.sendMessage(
                    ClientProtoManager.gameInviteDeal
                            (invitationId, 0, opponentUserId, ClientProto.InviteDeal.DEAL_REJECT));
        }

    }

    public void updateMine(String nick, String headUrl, String sex) {
        mineNameText.setText(nick);
        mineNameText2.setText(nick);
        ImageLoader.loadImage(GameSettlementActivity.this, meHeadImage, headUrl);
        ImageLoader.loadImage(GameSettlementActivity.this, mineHeadImage2, headUrl);

        // Sex codes "f" and "m" pick an icon; any other value, including null, hides it.
        if ("f".equals(sex)) {
            meSexImage.setBackgroundResource(R.drawable.vs_me_icon_girl);
        } else if ("m".equals(sex)) {
            meSexImage.setBackgroundResource(R.drawable.vs_me_icon_boy);
        } else {
            meSexImage.setVisibility(View.INVISIBLE);
        }
    }


    public void updateOpponent(String nick, String headUrl, String sex) {
        //对手信息设置
        if ("null".equals(nick)) {
            opponentNameText.setText(getString(R.string.vs_game_string_null));
            opponentSexImage.setVisibility(View.INVISIBLE);
            ImageLoader.loadImage(GameSettlementActivity.this, opponentHeadImage, headUrl);
        } else {
            opponentNameText.setText(nick);
            ImageLoader.loadImage(GameSettlementActivity.this, opponentHeadImage, headUrl);

            if ("f".equals(sex)) {
                opponentSexImage.setBackgroundResource(R.drawable.vs_me_icon_girl);
                opponentSexImage.setVisibility(View.VISIBLE);
            } else if ("m".equals(sex)) {
                opponentSexImage.setBackgroundResource(R.drawable.vs_me_icon_boy);
                opponentSexImage.setVisibility(View.VISIBLE);
            } else {
                opponentSexImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 在子线程中通过handler 刷新等级进度条，每次间隔0.1 s
     *
     * @param score      对战之前的分数
     * @param change     分数变化
     * @param startLevel 对战之前的等级进度
     * @param endLevel   对战之后等级进度
     */
    public void upgradeRank(int score, int change, final int startLevel, int endLevel) {

        //等级增加
        if (change > 0) {
            final int startProgress = startLevel;
            final int endProgress = endLevel;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int currentProgress = startProgress;
                    // A start already past 100 means a full bar: it jumps to 100 and triggers the
                    // upgrade without stepping.
                    if (currentProgress > 100) {
                        sendProgress(3,100);
                        sendProgress(4,100);
                        return;
                    }
                    while (currentProgress != endProgress && !progressAnimStopped) {
                        currentProgress++;
                        sendProgress(3,currentProgress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //进度条不能超过100
                        if (currentProgress == 101) {
                            sendProgress(4,currentProgress);
                            VLog.d("updateGrade", (endProgress == 100) + "    " + (endProgress == 0));
                            if (endProgress > 100) {
                                return;
                            }
                            if (endProgress == 0) {
                                progressAnimStopped = true;
                                sendProgress(3,0);
                                continue;
                            }
                            currentProgress = 0;


                        }

                    }
                }
            }).start();


        } else if (change < 0) {
            final int startProgress = startLevel;
            final int endProgress = endLevel;
            // Mirror of the upward case for a score loss. Going down from 20 to 70: 19…0, then -1
            // (message 5 applies the new grade without the upgrade animation), wrap to 100, then
            // 99…70. If the end is 0, the bar is set full at 100 and the thread stops. If the end
            // is below 0, it stops after posting -1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int currentProgress = startProgress;
                    if (currentProgress<0){
                        sendProgress(3,0);
                        return;
                    }
                    while (currentProgress != endProgress && !progressAnimStopped) {
                        currentProgress-- ;
                        sendProgress(3,currentProgress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //进度条不能低于0
                        if (currentProgress == -1) {
                            VLog.d("updateGrade", (endProgress == 100) + "    " + (endProgress == 0));
                            if (endProgress < 0){
                                return ;
                            }
                            sendProgress(5,currentProgress);
                            if (endProgress == 0) {
                                progressAnimStopped = true;
                                sendProgress(3,100);
                                continue;
                            }

                            currentProgress = 100;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Posts a what/arg1 message to uiHandler, so the worker thread never touches views; nothing is
     * sent once uiHandler is null.
     */
    public void sendProgress(int code,int progress){
        if (uiHandler != null) {
            Message mm = uiHandler.obtainMessage();
            mm.what    = code;
            mm.arg1    = progress;
            uiHandler.sendMessage(mm);
        }
    }

    /**
     * 更新分数属性段位
     *
     * @param score                  当前分数
     * @param rank                   排名
     * @param settlement             结算状态
     * @param differenceScore        改变分数
     * @param currentParagraph       新段位名称
     * @param currentSubSectionLevel 新段位等级
     * @param currentProgress        新段位进度
     * @param paragraph              旧段位名称
     * @param subSectionLevel        旧段位等级
     * @param progress               旧段位进度
     * @param settlementNum          结算次数
     */
    @Override
    public void updateGrade(int score, int rank, int settlement, int differenceScore, String currentParagraph, int currentSubSectionLevel, int currentProgress, String paragraph, int subSectionLevel, int progress, int settlementNum) {

        // Only the first result is applied; later retries or duplicate answers return here.
        if (settlementState != 0) {
            return;
        }
        // Moving the count past 3 sends any further tick straight to the stop branch of the retry
        // timer.
        cpInfoRequestCount = 5;
        //成功获取结算信息，停止倒计时
        stopLoadingCpInfoCountDown();
        //隐藏加载视图
        loadingLayout.setVisibility(View.INVISIBLE);
        stopLoadingAnim();
        settlementState = settlement;
        gameSettlement(settlementState);
        newScore = score;
        // oldScore comes from the static value left by the previous settlement, and is then
        // replaced by this score for the next one. For example, a static 1200 and score 1230 give
        // oldScore 1200, and the next settlement starts from 1230.
        oldScore = GameConstant.OLD_SCORE;
        GameConstant.OLD_SCORE = score;
        GameConstant.OLD_GRADE = currentParagraph;
        GameConstant.OLD_PROGRESS = currentProgress;
        GameConstant.CURRENT_RANK = rank;

        // The old grade name, icon, colour and progress are shown first; newParagraph and
        // gradeLevel are applied later by updateGrade() when upgradeRank crosses a boundary.
        paragraphText.setText(paragraph);

        gradeImage.setBackgroundResource(GradeUtils.getRankImageId(subSectionLevel));
        Drawable drawable = getResources().getDrawable(GradeUtils.getRankDrawable(subSectionLevel));
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressDrawable(drawable);
        progressBar.setProgress(progress);
        newParagraph = currentParagraph;
        gradeLevel = currentSubSectionLevel;
        VLog.d("updateGrade", "原分数 = " + oldScore + " 新分数 " + newScore + " 差值 =" + differenceScore + " 旧段位 " + paragraph + " 旧百分比 " + progress + " 新段位 " + currentParagraph + " 新百分比 " + currentProgress);

        upgradeRank(oldScore, differenceScore, progress, currentProgress);
        String bScore;

        String score_format = getResources().getString(R.string.vs_game_win_score);
        if (differenceScore > 0) {
            bScoreText.setTextColor(getResources().getColor(R.color.vs_font_00ff30));
            // A gain shows as "(+25)" in green. A loss shows as "(-25)" in red, but when the new
            // score is 0 it shows the whole old score instead: oldScore 10 with change -25 gives
            // "(-10)". A change of 0 leaves the text as it was.
            bScore = "(+" + differenceScore + ")";
            bScoreText.setText(bScore);
        } else if (differenceScore < 0) {
            bScoreText.setTextColor(getResources().getColor(R.color.vs_font_ff0c00));
            bScore = "(" + differenceScore + ")";
            if (newScore == 0) {
                bScore = "(-" + oldScore + ")";
            }
            bScoreText.setText(bScore);
        }

        String scoreString = String.format(score_format, String.valueOf(score));
        scoreText.setText(scoreString);
        //更新排名
        updateRank();
        //回调主界面
        OftenGameUpdateDL.getInstance().notifyObserver();
    }

    /**
     * 更新排名，经纬度都为0时提示排名失败
     */

    public void updateRank() {
        // Both coordinates exactly 0.0 are taken as no location, giving the failed text at 22 sp;
        // a rank of -1 gives the no-rank text at 25 sp; any other rank prints the number at 35 sp.
        if (CoreConstant.LATITUDE == 0.0 && CoreConstant.LONGITUDE == 0.0) {
            //如果经纬度为空，那么服务器将无法获取排名
            rankText.setTextSize(22f);
            rankText.setText(getString(R.string.vs_game_ranking_failed));
        } else if (GameConstant.CURRENT_RANK == -1) {
            rankText.setTextSize(25f);
            rankText.setText(getString(R.string.vs_game_null_ranking));
        } else {
            //如果排名成功更改大小
            rankText.setTextSize(35f);
            rankText.setText(String.valueOf(GameConstant.CURRENT_RANK));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新排名
        VLog.i("onActivityResult","update rank ");
        // CURRENT_RANK is static, so returning from another page redraws the rank from its latest
        // value.
        updateRank();
    }

    @Override
    public void onGameInviteCancelAck(int retCode) {

    }

    @Override
    public void updateGradeFailed() {
        showToast(getString(R.string.vs_game_get_ranking));
    }

    @Override
    public void setQueryUserInfo(PersonalDataBean queryUser) {
        /*
         * 非好友且开启场景陪伴时才显示加好友
         */
        if (queryUser.getIsFriends() == 0 && GlobalConfig.getInstance().isShowAccompany()) {
            addFriendImage.setVisibility(View.VISIBLE);
        } else {
            addFriendImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void applyFriends() {
        addFriendImage.setVisibility(View.INVISIBLE);

    }

    /**
     * 展示升级动画
     */
    private void showUpgradeAnim() {
        upgradeImage.setVisibility(View.VISIBLE);
        if (upgradeAnim != null && !upgradeAnim.isRunning()) {
            upgradeAnim.start();
        }
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.what = 2;
            // The upgrade animation always stops itself through message 2 after five seconds.
            uiHandler.sendMessageDelayed(message, 5000);
        }

    }

    private void showLoadingAnim() {
        loadingLayout.setVisibility(View.VISIBLE);
        if (loadingAnim != null && !loadingAnim.isRunning()) {
            loadingAnim.start();
        }
    }

    private void stopLoadingAnim() {
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
    }

    private void stopUpgradeAnim() {
        if (upgradeAnim != null && upgradeAnim.isRunning()) {
            upgradeAnim.stop();
        }
        upgradeImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 展示匹配中状态动画
     */
    private void showMatchingAnim() {
        //停止PK动画
        stopPKAnim();

        dotLayout.setVisibility(View.VISIBLE);
        dotImage.setVisibility(View.VISIBLE);
        dotImage.setImageDrawable(gameLoadingAnim);
        opponentHeadImage.setBackgroundResource(R.drawable.vs_game_pair_head_three);
        if (gameLoadingAnim != null && !gameLoadingAnim.isRunning()) {
            gameLoadingAnim.start();
        }
    }

    /**
     * 停止PK动画
     */
    private void stopPKAnim() {
        // Returning to frame 0 makes the next start begin at the first frame.
        if (gameLoadingAnim != null && gameLoadingAnim.isRunning()) {
            gameLoadingAnim.stop();
            gameLoadingAnim.selectDrawable(0);
        }
        dotLayout.setVisibility(View.INVISIBLE);
        vsImage.clearAnimation();
        //关闭matching状态
        dotImage.clearAnimation();
        dotImage.setImageDrawable(null);
        dotImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载使用动画
     */
    private void loadPKAnimDrawable() {
        gameLoadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.vs_game_game_loading_animation);
        dotImage.setImageDrawable(gameLoadingAnim);

    }

    /**
     * 不响应任何 其他操作，除了取消匹配
     *
     * @return 是否应该响应
     */
    public boolean shouldPerformAction() {
        // Used by the back, grade, ranking and profile actions: all are blocked with a toast while
        // a search runs; only cancelling it stays possible.
        if (matchState == 1) {
            showToast(getString(R.string.vs_game_in_matching));
            return false;
        } else {
            return true;
        }

    }

    /**
     * 连接断开
     */
    @Override
    public void disConnection() {
        //匹配过程中 连接断开
        if (matchState == 1) {
            reportMatchResult("2", "2", "-2");
            //停止匹配
            cancelMatchGame();

        }
    }

    /**
     * 开始匹配
     */
    @Override
    public void startMatchGame() {
        //修改状态为匹配中
        matchState = 1;
        startCountDown();
        showMatchingAnim();
        messageText.setVisibility(View.INVISIBLE);

        headShapeImage.setVisibility(View.INVISIBLE);
        leftMessageLayout.setVisibility(View.INVISIBLE);
        rightMessageLayout.setVisibility(View.INVISIBLE);

        //隐藏分数王标识
        mineCrown.setVisibility(View.INVISIBLE);
        opponentCrown.setVisibility(View.INVISIBLE);

        //隐藏加载视图
        loadingImage.setVisibility(View.INVISIBLE);
        //等待中PK背景修改
        opponentHeadImage.setBackgroundResource(R.drawable.vs_game_pair_head_three);

        addFriendImage.setVisibility(View.INVISIBLE);
        //隐藏结算状态
        resultImage.setVisibility(View.INVISIBLE);
        opponentLayout.setVisibility(View.VISIBLE);
        mineLayout.setVisibility(View.VISIBLE);
        mineLayout2.setVisibility(View.INVISIBLE);
        updateOpponent("null", "", "");


        //播放PK动画
        playPKAnim();

        opponentNameText.setText(getString(R.string.vs_game_matching));


        oneMoreButton.setEnabled(true);
        oneMoreButton.setText(getString(R.string.vs_cancel_matching));
        oneMoreButton.setTextColor(UIUtils.getColor(R.color.vs_white));
        oneMoreButton.setBackgroundResource(R.drawable.vs_game_cp_cancel_select);

        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 取消匹配,清理数据或恢复界面
     */
    @Override
    public void cancelMatchGame() {

        // Clearing the flag lets the next onMatchGameNotice be handled again.
        matchInProgressFlag = false;
        //停止匹配，恢复正常匹配，包括进入游戏socket
        matchState = 0;
        // normalMatchGame restores matchGameImpl's normal state after the search stops.
        matchGameImpl.normalMatchGame();
        stopCountDown();
        stopPKAnim();
        if (vsImage.getVisibility() == View.VISIBLE) {
            vsImage.setVisibility(View.INVISIBLE);
            vsImage.clearAnimation();
        }
        //恢复对手默认信息并隐藏结算结果
        updateOpponent("null", "", "");
        resultImage.setVisibility(View.INVISIBLE);


        changeGameButton.setVisibility(View.GONE);
        changePersonButton.setVisibility(View.VISIBLE);
        cpOkText.setVisibility(View.INVISIBLE);
        buttonParent.setVisibility(View.VISIBLE);

        //设置再来一局为正常状态
        oneMoreButton.setEnabled(true);
        oneMoreButton.setAlpha(1.0f);
        //恢复状态信息
        opponentLayout.setVisibility(View.INVISIBLE);
        mineLayout.setVisibility(View.INVISIBLE);
        mineLayout2.setVisibility(View.VISIBLE);

        oneMoreButton.setText(getString(R.string.vs_start_matching));
        oneMoreButton.setTextColor(UIUtils.getColor(R.color.vs_white));
        oneMoreButton.setBackgroundResource(R.drawable.vs_game_cp_cancel_select);

        backButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStartMatchError(int code) {
        // Only reported; matchState stays 1 until the user cancels or the 60 s timeout fires.
        reportMatchResult("2", "2", String.valueOf(code));
    }

    /**
     * 匹配成功，服务器返回对手信息
     *
     * @param opponentId   对手id
     * @param roomId       房间id
     * @param roomKey      房间密钥
     * @param opponentType 对手类型
     */
    @Override
    public void onMatchGameNotice(int opponentId, int matchResult, int roomId, int roomKey, int opponentType, int timeOut) {
        // matchInProgressFlag makes only the first notice act until cancelMatchGame clears it.
        // State 2 blocks clicks and back, and gameSettlement(12) stops every timer, before the
        // opponent's profile is requested.
        if (!matchInProgressFlag) {
            matchState = 2;
            //更改游戏状态为游戏开始前
            gameSettlement(12);
            matchInProgressFlag = true;
            this.roomId = roomId;
            this.roomKey = roomKey;
            opponentUserId = opponentId;
            opponentUserType = opponentType;
            presenter.getUserInfo(this.opponentUserId);

            // vs_role is "0" for a robot opponent and "1" otherwise.
            reportMatchResult(SocketConstant.checkRobot(opponentUserType) ? "0" : "1", "0", null);
        }
    }

    /**
     * 回调状态码
     * <p>
     * 游戏进入状态码
     *
     * @param enterStateCode 0 成功 其他失败
     */
    @Override
    public void enterGame(final int enterStateCode) {
        // On success, a game already on disk (checked against gameId and gameVer) is opened
        // through message 6 after one second. Otherwise a download starts when a link is known,
        // and after one second the loading page opens with the same data plus "where" 0, while the
        // connection and match listeners are removed. Both delays go through uiHandler, so
        // onDestroy can cancel them. Failure shows the server's error text and resets to the
        // single-player layout.
        if (enterStateCode == 0) {
            boolean isDownloaded = SocketConstant.checkGameExists(gameId, gameVer);
            if (isDownloaded) {
                //本地已存在
                if (uiHandler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("headUrl", opponentHeadUrl);
                    bundle.putString("nickName", opponentNickName);
                    bundle.putString("sex", opponentSex);
                    bundle.putInt("userId", opponentUserId);
                    bundle.putInt("gameId", gameId);
                    bundle.putInt("roomId", roomId);
                    bundle.putInt("userType", opponentUserType);
                    bundle.putInt("roomKey", roomKey);


                    gameUrl = FileUtils.starGameIndexHtml(gameId, gameVer);

                    bundle.putString("gameUrl", gameUrl);

                    //对战开始,1s 后跳转
                    Message mm = uiHandler.obtainMessage();
                    mm.what = 6;
                    mm.setData(bundle);
                    uiHandler.sendMessageDelayed(mm, 1000);
                }
            } else {
                //本地不存在
                if (!TextUtils.isEmpty(gameLinkUrl)) {
                    //下载启动游戏
                    DownloadService.intentDownload(GameSettlementActivity.this, gameLinkUrl, gameId, gameVer);
                }
                //1秒后进入加载页面
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("headUrl", opponentHeadUrl);
                        bundle.putString("nickName", opponentNickName);
                        bundle.putString("sex", opponentSex);
                        bundle.putInt("userId", opponentUserId);
                        bundle.putInt("gameId", gameId);
                        bundle.putInt("roomId", roomId);
                        bundle.putInt("userType", opponentUserType);
                        bundle.putInt("roomKey", roomKey);
                        bundle.putInt("where", 0);
                        gameUrl =  FileUtils.starGameIndexHtml(gameId, gameVer);
                        Timber.tag("DownloadService").i("mGameUrl '%s'.   url '%s' ", gameId, gameUrl);
                        bundle.putString("gameUrl", gameUrl);
                        GameLoadingActivity.toGameLoadingctivity(GameSettlementActivity.this, bundle);

                        SocketManager.getInstance().removeSocketConnectionListener();
                        SocketManager.getInstance().removeGameMatchListener();
                        GameSettlementActivity.this.finish();
                    }
                }, 1000);
            }
            reportEnterResult(enterStateCode, isDownloaded ? "0" : "1");
        } else {
            showToast(NetErrorCode.getErrorMessage(enterStateCode));
            cancelMatchGame();
            reportEnterResult(enterStateCode, "");
        }
    }

    /**
     * 对方离开对战通知
     *
     * @param leave_id 离开者id
     * @param reason   离开原因
     */
    @Override
    public void onBattleLeaveNotice(int leave_id, int reason) {
        // The cached copy is cleared first, so a replay cannot deliver the notice twice.
        SocketCache.getInstance().setSocketCache(ClientProto.CmdID.BATTLE_LEAVE_NOTICE.getNumber(), "");
        Timber.tag("BattleLeaveNotice")
                .i("gamewebactivity battleleave notice  userId " + leave_id + "   " + (leave_id == opponentUserId) + "  reason " + reason + "   " + matchEnded);
        // After matchEnded, a leave from the old opponent, such as the NORMAL_LEAVE sent when we
        // switch opponent, is ignored.
        if (matchEnded) {
            return;
        }
        LoginBean loginBean = UserInfoCache.getInstance().getUserInfo();
        //对方离开对战
        if (leave_id == opponentUserId) {
            // Only a normal leave by the current opponent changes the UI, through
            // gameSettlement(9); NEXT_BATTLE leaves are part of accepting an invite and are
            // ignored.
            if (reason == ClientProto.BattleLeaveReason.NORMAL_LEAVE.getNumber()) {
                //对方离开
                Timber.tag("onBattleLeaveNotice").i("normal leave 1   " + reason);
                gameSettlement(9);
            } else if (reason == ClientProto.BattleLeaveReason.NEXT_BATTLE.getNumber()) {
                //下一轮对局，不作处理
                Timber.tag("onBattleLeaveNotice").i("nextleave 2   " + reason);
            }
        } else {
            loginBean.getUserId();
        }
    }


    /**
     * PK动画播放
     */
    public void playPKAnim() {
        // Both player panels slide toward each other by the same dimension over 500 ms. The vs
        // badge animates only while INVISIBLE, so repeated calls do not replay it unless
        // cancelMatchGame has hidden it.
        AnimationUtil.moveLine(mineLayout, 500, getResources().getDimensionPixelSize(R.dimen.vs_base_size_210));
        AnimationUtil.moveLine(opponentLayout, 500, -getResources().getDimensionPixelSize(R.dimen.vs_base_size_210));
        //vs图片移动
        if (vsImage.getVisibility() == View.INVISIBLE) {
            vsImage.setVisibility(View.VISIBLE);
            AnimationUtil.PKAnim(vsImage, 300);
        }
    }

    /**
     * 注册home广播
     */
    private void registerHomeReceiver() {
        homeReceiver = new SystemDialogReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close; its "reason" extra
        // tells a home press apart from others.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, filter);
    }

    /**
     * 取消注册home广播
     */
    private void unregisterHomeReceiver() {

        if (homeReceiver != null) {
            // Guarded so onDestroy does not unregister when nothing was registered.
            unregisterReceiver(homeReceiver);
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {//按下按键盘上Home按钮的时候Action为Intent.ACTION_CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        Timber.tag("HOME").i(" home menu is click , cancel match game ");
                        // A home press cancels an ongoing search, the same as the cancel button,
                        // and reports it as a user cancel.
                        if (matchGameImpl.isMatchGameing()) {
                            matchGameImpl.cancelMatchGame(gameId, gradeLevel);
                            cancelMatchGame();
                            reportMatchResult("2", "1", null);
                        }
                    }
                }
            }

        }
    }

    /**
     * 启动结算页面
     *
     * @param context      上下文
     * @param roomId       房间id
     * @param gameId       游戏id
     * @param status       状态
     * @param opponentNick 对手昵称
     * @param opponentSex  对手性别
     * @param opponentHead 对手头像
     * @param opponentId   对手id
     * @param userType     对手类型
     */
    public static void toGameSettlementActivity(Context context, int roomId, int gameId, int status, String opponentNick,
                                                String opponentSex, String opponentHead, int opponentId, int userType) {
        // These extra names must match the keys initData reads with getIntExtra and
        // getStringExtra.
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        bundle.putInt("gameId", gameId);
        bundle.putString("sex", opponentSex);
        bundle.putString("nickName", opponentNick);
        bundle.putString("headUrl", opponentHead);
        bundle.putInt("userId", opponentId);
        bundle.putInt("userType", userType);
        bundle.putInt("status", status);
        Intent intent = new Intent(context, GameSettlementActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 开启再来一局邀请60s 超时倒计时，已开启时则停止
     */
    public void startAnotherGameCountDown() {
        // A first call starts a 60 s timer whose end resets the rematch UI via gameSettlement(10);
        // a call while one exists cancels it instead. For example, message 8 starts it, then an
        // incoming rematch invite calls this again and stops it.
        if (anotherGameTimer == null) {
            anotherGameTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                    VLog.d("CountDown", "再来一局倒计时(" + seconds + ")");

                }

                public void onFinish() {
                    gameSettlement(10);
                }
            };
            anotherGameTimer.start();
        } else {
            stopAnotherGameCountDown();
        }
    }

    /**
     * 停止再来一局邀请倒计时
     */
    public void stopAnotherGameCountDown() {
        // Setting it to null lets the next start build a fresh timer.
        if (anotherGameTimer != null) {
            anotherGameTimer.cancel();
            anotherGameTimer = null;
        }
    }

    /**
     * 加载对战信息 2s 每次，最多3次
     *
     * @param userId    用户id
     * @param authToken 令牌
     */
    public void startLoadinCpInfoCountDown(final int userId, final String authToken) {
        if (loadCpInfoTimer == null) {
            // CountDownTimer fires onTick on start, then about every 2 s, so requests 1 to 3 go
            // out at about 0, 2 and 4 s. The fourth tick, at about 6 s, stops the timer and shows
            // the failure text if no result has come. onFinish is not reached in either case.
            // Calling again while a timer exists restarts it without resetting cpInfoRequestCount.
            loadCpInfoTimer = new CountDownTimer(20000, 2000) {
                public void onTick(long millisUntilFinished) {

                    cpInfoRequestCount++;
                    if (cpInfoRequestCount <= 3) {
                        // A tick does not request again once a result has been applied.
                        if (settlementState == 0) {
                            VLog.d("CountDown", "获取对战信息,请求次数" + cpInfoRequestCount);
                            //如果已经获取成功，那么就不在继续请求用户信息
                            presenter.getCpInfo(userId, authToken, gameId, roomId, CoreConstant.LONGITUDE, CoreConstant.LATITUDE);
                        }
                    } else {
                        stopLoadingCpInfoCountDown();
                        //如果超时但是对方信息已经加载出来，那么直接更新界面，无需显示失败
                        if (settlementState == 0) {
                            VLog.d("CountDown", "update Garde Failed " + cpInfoRequestCount);
                            stopLoadingAnim();
                            loadingImage.setVisibility(View.INVISIBLE);
                            messageText.setText(R.string.vs_game_get_cp_failed);
                        }

                    }

                }

                public void onFinish() {

                }
            };
            loadCpInfoTimer.start();
        } else {
            loadCpInfoTimer.cancel();
            loadCpInfoTimer.start();
        }
    }

    /**
     * 停止加载对战信息倒计时
     */
    public void stopLoadingCpInfoCountDown() {
        if (loadCpInfoTimer != null) {
            loadCpInfoTimer.cancel();
            loadCpInfoTimer = null;
        }
    }

    /**
     * 换个游戏邀请超时倒计时，已开启时则停止
     */
    public void startChangeGameCountDown() {
        // Same toggle as the rematch timer: a first call starts 60 s ending in gameSettlement(11),
        // and a second call stops the running one.
        if (changeGameTimer == null) {
            changeGameTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                    VLog.d("CountDown", "换个游戏倒计时(" + seconds + ")");

                }

                public void onFinish() {
                    gameSettlement(11);
                }
            };
            changeGameTimer.start();
        } else {
            stopChangeGameCountDown();
        }
    }

    /**
     * 停止换个游戏倒计时
     */
    public void stopChangeGameCountDown() {
        if (changeGameTimer != null) {
            changeGameTimer.cancel();
            changeGameTimer = null;
        }
    }

    /**
     * 停止匹配倒计时
     */
    public void stopCountDown() {
        // matchTimeoutTimer is final and built with the activity, so this is safe before any
        // search, as in gameSettlement(12) or onDestroy.
        matchTimeoutTimer.cancel();
    }

    /**
     * 开启匹配超时倒计时
     */
    public void startCountDown() {
        // Cancel then start restarts the full 60 s for every new search.
        matchTimeoutTimer.cancel();
        matchTimeoutTimer.start();
    }


    public void updateGrade() {
        // Applies the new grade's bar colour, icon and name stored by the 11-argument updateGrade;
        // messages 4 and 5 call it when progress crosses a grade boundary.
        if (progressBar != null) {
            Drawable drawable = getResources().getDrawable(GradeUtils.getRankDrawable(gradeLevel));
            progressBar.setProgressDrawable(drawable);
            gradeImage.setBackgroundResource(GradeUtils.getRankImageId(gradeLevel));
            paragraphText.setText(newParagraph);
        }

    }

    /**
     * 开始匹配
     */
    private void reportBeginMatch() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("game_id", String.valueOf(gameId));
        maps.put("source", "3");
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_BEGIN_MATCH, maps);

        // Each report starts the clock that reportMatchResult turns into "duration", and sets the
        // source used by later reports ("3" here, "2" for a rematch tap).
        matchStartTime = System.currentTimeMillis();
        reportSource = "3";
    }

    /**
     * 手动开始匹配
     */
    private void reportBeginManualMatch() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("game_id", String.valueOf(gameId));
        maps.put("source", "2");
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_BEGIN_MATCH, maps);

        matchStartTime = System.currentTimeMillis();
        reportSource = "2";
    }

    /**
     * 上报匹配结果
     */
    private void reportMatchResult(String vsRole, String matchStatus, String errCode) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("game_id", String.valueOf(gameId));
        maps.put("source", reportSource);
        // duration is the time since the last begin-match report; a null or empty errCode is sent
        // as "".
        maps.put("duration", String.valueOf(System.currentTimeMillis() - matchStartTime));
        maps.put("vs_role", vsRole);
        maps.put("match_status", matchStatus);
        maps.put("err_code", TextUtils.isEmpty(errCode) ? "" : errCode);
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_MATCH_RESULT, maps);

    }

    /**
     * 上报进入对战结果
     */
    private void reportEnterResult(int status, String isLocal) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("game_id", String.valueOf(gameId));
        maps.put("source", reportSource);
        maps.put("status", String.valueOf(status));
        // game_exists carries "0" when the game was already on disk, "1" when it had to be
        // downloaded, and "" on failure.
        maps.put("game_exists", isLocal);
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_ENTER_RESULT, maps);
    }

    /**
     * 上报查询对手信息结果
     */
    private void reportQueryResult(String status) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("game_id", String.valueOf(gameId));
        maps.put("source", reportSource);
        maps.put("status", status);
        DataReportUtils.onSingleDelayEvent(DataReportKey.VS_BATTLE_QUERY_RESULT, maps);
    }

    @Override
    public int getActivityTag() {
        return 1;
    }


    /**
     * Runs for 60 s per search. On finish it acts only if still matching: it cancels through
     * matchGameImpl, resets the UI, shows the network-error toast and reports error "-1".
     */
    private final CountDownTimer matchTimeoutTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long seconds = millisUntilFinished / 1000;
            VLog.d("CountDown", "匹配超时倒计时(" + seconds + ")");
        }

        @Override
        public void onFinish() {
            if (matchState == 1) {
                if (matchGameImpl != null) {
                    matchGameImpl.cancelMatchGame(gameId, gradeLevel);
                    cancelMatchGame();
                    ToastUtil.showToast(getString(R.string.vs_network_error));
                    reportMatchResult("2", "2", "-1");
                }
            }
        }
    };

}
