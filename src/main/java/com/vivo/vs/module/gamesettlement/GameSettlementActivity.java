/*
 * Runs the post-match settlement screen: it shows who won, animates the player's grade bar from
 * the old grade to the new one, and handles "play again", "change game" and "change opponent"
 * requests between the two players. The screen reads the opponent from the launching intent, then
 * `startGradeRetry` asks the presenter for the new score until `cpScoreUpdatedSuccess` arrives.
 * Socket callbacks (`onInviteNotice`, `onInviteDealt`, `onPlayerLeave`, `onGameMatched`) and
 * button clicks change shared flags such as `inviteSent`, `opponentGone` and `uiState`.
 * `showStatus` and `setUiState` turn those flags into visible state. Worker threads and delayed
 * steps post numbered messages to `handler`, which applies UI changes on the thread that created
 * the activity.
 */
package com.vivo.vs.module.gamesettlement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.GameListBean;
import com.vivo.vs.bean.LoginBean;
import com.vivo.vs.bean.PersonalDataBean;
import com.vivo.vs.bean.cache.GameInfoCache;
import com.vivo.vs.bean.cache.GameSource;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.download.DownloadService;
import com.vivo.vs.module.accompany.chat.ChatActivity;
import com.vivo.vs.module.gameloading.GameLoadingActivity;
import com.vivo.vs.module.gameweb.GameWebActivity;
import com.vivo.vs.module.grade.GradeActivity;
import com.vivo.vs.module.otheruser.OtherUserActivity;
import com.vivo.vs.module.ranking.RankingListActivity;
import com.vivo.vs.protoc.ClientProto;
import com.vivo.vs.protoc.ClientProtoManager;
import com.vivo.vs.socket.SocketManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.AnimationUtil;
import unnamed.BasePresenter;
import unnamed.ChatRecord;
import unnamed.CpStatusChecker;
import unnamed.GameFileUtil;
import unnamed.GameSettlementPresenter;
import unnamed.GameSettlementView;
import unnamed.GradeResUtil;
import unnamed.ImageLoader;
import unnamed.LogUtil2;
import unnamed.LoginStateManager;
import unnamed.PendingFlag;
import unnamed.ProtoMessageUtil;
import unnamed.ResUtil;
import unnamed.ToastUtil;
import unnamed.ahm;
import unnamed.sv;
import unnamed.wv;
import unnamed.xf;
import unnamed.xr;
import unnamed.xu;
import unnamed.xz;
import unnamed.yf;

public class GameSettlementActivity extends BaseMVPActivity implements SocketManager.BattleListener, SocketManager.InviteListener, SocketManager.MatchListener, GameSettlementView {

  /**
   * Created during construction, so it is bound to the creating thread's looper. Each `what` code
   * is one UI step. 1 is the first reveal, 2 stops the upgrade animation, 3 sets the progress, and
   * 4 and 5 switch to the new grade with and without the upgrade animation. 6 launches the game
   * page, 7 is a simulated invite from a robot opponent, and 8 sends our play-again invite.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {


      switch (msg.what) {
        // Posted once by `initLoadingView` with a 1000 ms delay, so the panels slide in one second
        // after the screen opens.
        case 1:
          // The opponent already left before this screen showed, so the "opponent left" state
          // replaces any invite flow.
          if (PendingFlag.opponentLeft) {
            showStatus(9);
          } else {
            // For a robot opponent, a play-again invite from the robot is simulated with message
            // 7. `nextInt(6)` yields 0–5, so the delay is 0, 1000, … up to 5000 ms.
            if (CpStatusChecker.isRobot(userType)) {
              int second = new Random().nextInt(6);
              Message message = handler.obtainMessage();
              message.what = 7;
              handler.sendMessageDelayed(message, second * 1000);
            }
          }
          // If the score result came back before this reveal, its win/lose/other status (1, 2 or
          // 3) is shown now. Otherwise the loading spinner stays up until `cpScoreUpdatedSuccess`
          // runs.
          if (0 != settleStatus) {
            showStatus(settleStatus);
          } else {
            showLoadingAnimation();
          }
          // My panel slides one way and the opponent's panel slides the other way, each by
          // `base_size_210` over 500 ms.
          AnimationUtil.translate(rlMine, 500, getResources().getDimensionPixelSize(R.dimen.base_size_210));
          AnimationUtil.translate(rlHe, 500, -getResources().getDimensionPixelSize(R.dimen.base_size_210));
          // The VS badge fades in only while it is hidden and my panel is shown, so it is not
          // replayed when already visible.
          if (ivGameVs.getVisibility() == View.GONE && rlMine.getVisibility() == View.VISIBLE) {
            ivGameVs.setVisibility(View.VISIBLE);
            AnimationUtil.appear(ivGameVs, 300);
          }
          break;
        // Sent 5000 ms after `showUpgradeAnimation` starts, so the upgrade effect runs for about
        // five seconds.
        case 2:
          stopUpgradeAnimation();
          break;
        // `arg1` carries one step of the progress value counted by the `animateProgress` worker
        // thread.
        case 3:
          if (progressBar != null) {
            int grade = msg.arg1;
            progressBar.setProgress(grade);
          }
          break;
        // The bar has just passed 100 on the way up: the icon, name and bar drawable switch to
        // `gradeLevel`, which holds the new level set in `cpScoreUpdatedSuccess`.
        case 4:
          showUpgradeAnimation();
          if (progressBar != null) {
            Drawable drawable = getResources().getDrawable(GradeResUtil.getProgressDrawable(gradeLevel));
            progressBar.setProgressDrawable(drawable);
            int gradeIcon = GradeResUtil.getGradeIcon(gradeLevel);
            imGrade.setBackgroundResource(gradeIcon);
            tvpra.setText(gradeName);
          }
          break;
        // Same switch as the upgrade case but without the upgrade animation. It is sent when the
        // bar drops below 0.
        case 5:
          if (progressBar != null) {
            Drawable drawable = getResources().getDrawable(GradeResUtil.getProgressDrawable(gradeLevel));
            progressBar.setProgressDrawable(drawable);
            int gradeIcon = GradeResUtil.getGradeIcon(gradeLevel);
            imGrade.setBackgroundResource(gradeIcon);
            tvpra.setText(gradeName);
          }
          break;
        // Built by `onOpponentInfo` when the game files are ready. The listeners are detached
        // before the game page opens, so this screen stops receiving socket callbacks, and then it
        // finishes.
        case 6: {
          Bundle data = msg.getData();
          String headUrl = data.getString("headUrl");
          String nickName = data.getString("nickName");
          String sex = data.getString("sex");
          int userId = data.getInt("userId");
          int gameId = data.getInt("gameId");
          int roomId = data.getInt("roomId");
          int userType = data.getInt("userType");
          int roomKey = data.getInt("roomKey");
          String url = data.getString("gameUrl");
          ahm.a("WEBURL").a("gameId '%s'.   url '%s' ", gameId, url);

          disconnectSocket();
          GameWebActivity.start(GameSettlementActivity.this, url, userId, nickName, headUrl, sex, roomId, roomKey, gameId, userType, 0);
          finish();
          break;
        }

        // A robot's simulated play-again invite applies only while connected, while the opponent
        // is still present, and when no invite is outstanding. `inviteSent` keeps a second
        // simulated invite from showing.
        case 7:
          if (CpStatusChecker.isConnected() && !opponentGone) {
            if (!inviteSent) {
              showStatus(8);
              inviteSent = true;
              startInviteCountdown();
            }
          }
          break;

        // Sends our play-again invite to the user in `arg1` and locks the button until a reply, a
        // timeout or a failure re-enables it.
        case 8: {
          int inviteeId = msg.arg1;
          CpStatusChecker.send(ClientProtoManager.gameInvite(gameId, inviteeId, ClientProto.InviteFrom.GAME_FINISH));
          tvOne.setEnabled(false);
          startInviteCountdown();
          break;
        }
      }
    }
  };
  @BindView(R.id.rl_mine)
  ConstraintLayout rlMine;
  @BindView(R.id.rl_he)
  ConstraintLayout rlHe;
  @BindView(R.id.rl_mine2)
  RelativeLayout me;
  @BindView(R.id.iv_mine_crown)
  ImageView ivCrown;
  @BindView(R.id.im_grade)
  ImageView imGrade;
  @BindView(R.id.head_shape)
  ImageView headShape;
  @BindView(R.id.iv_me_head)
  ImageView ivMeHead;
  @BindView(R.id.tv_mine_head)
  ImageView imHead;
  @BindView(R.id.im_me_sex)
  ImageView imMeSex;
  @BindView(R.id.iv_game_vs)
  ImageView ivGameVs;
  @BindView(R.id.tv_mine_name)
  TextView tvMineName;
  @BindView(R.id.tv_mine_name2)
  TextView tvName;
  @BindView(R.id.iv_he_crown)
  ImageView ivHeCrown;
  @BindView(R.id.tv_he_name)
  TextView tvHeName;
  @BindView(R.id.im_addfrend)
  ImageView imAddFriend;
  @BindView(R.id.iv_he_sex)
  ImageView ivHeSex;
  @BindView(R.id.iv_he_head)
  ImageView ivHeHead;
  @BindView(R.id.l1_dot)
  LinearLayout l1_dot;
  @BindView(R.id.tv_rank)
  TextView tvRank;
  @BindView(R.id.tv_score)
  TextView tvScore;
  @BindView(R.id.tv_b_score)
  TextView tvBscore;
  @BindView(R.id.tv_one)
  TextView tvOne;
  @BindView(R.id.tv_change_gm)
  TextView tvChangeGm;
  @BindView(R.id.tv_change_person)
  TextView tvChangep;
  @BindView(R.id.rl_bt_parent)
  RelativeLayout rlBtParent;
  @BindView(R.id.tv_game_cn)
  RelativeLayout relat;
  @BindView(R.id.tv_cp_ok)
  TextView tvMatchSucceful;
  @BindView(R.id.progressBar)
  ProgressBar progressBar;
  @BindView(R.id.message)
  TextView message;
  @BindView(R.id.loading)
  RelativeLayout loading;
  @BindView(R.id.im_loading)
  ImageView imLoading;
  @BindView(R.id.im_upgrade)
  ImageView imUpgrade;
  @BindView(R.id.im_bg)
  ImageView ivBg;
  @BindView(R.id.iv_back)
  ImageView ivBack;
  @BindView(R.id.left_rl_message)
  RelativeLayout leftRlMessage;
  @BindView(R.id.left_tv_message)
  TextView tvLeftMessage;
  @BindView(R.id.iv_dot)
  ImageView ivDot;
  @BindView(R.id.right_rl_message)
  RelativeLayout rightRlMessage;
  @BindView(R.id.right_tv_message)
  TextView tvRightMessage;
  @BindView(R.id.iv_victory_or_defeat)
  ImageView ivWin;
  @BindView(R.id.tv_settlement_title)
  TextView tvTitle;
  @BindView(R.id.tv_paragraph)
  TextView tvpra;
  /**
   * Id of the opponent's play-again invite, taken from `onInviteNotice`. It is used when accepting
   * that invite and when matching `onInviteDealt` results.
   */
  private int myInviteId;
  private int roomId;
  private int gameId;
  /**
   * Previous score, read from `PendingFlag.score` before that shared value is overwritten with the
   * new score.
   */
  private int originalScore;
  private int newScore;
  private int opponentUserId;
  private String opponentNickName;
  private String opponentSex;
  private String opponentHeadUrl;
  private int roomKey;
  /**
   * Opponent kind passed to `CpStatusChecker.isRobot`. It defaults to 2 when the intent has no
   * extra.
   */
  private int userType;
  /**
   * Id of the opponent's change-game invite. It is compared in `onInviteDealt` to tell the two
   * invite kinds apart.
   */
  private int opponentInviteId;
  /**
   * Stays 0 until the score update succeeds, then holds the result status shown by `showStatus`
   * (1, 2 or 3). Nonzero values block a second settlement.
   */
  private int settleStatus = 0;
  /**
   * Attempts made by `startGradeRetry`; after 3 the retries stop.
   */
  private int gradeRetryCount = 0;
  /**
   * Starts at 1 and is replaced by the new level after settlement. It is sent with match start and
   * end requests and passed to the grade screen.
   */
  private int gradeLevel = 1;
  /**
   * True while a play-again invite is outstanding in either direction. It decides whether the main
   * button sends, re-sends or accepts.
   */
  private boolean inviteSent = false;
  /**
   * True once the opponent has offered to change game (or has accepted play-again). The
   * change-game button then accepts instead of sending its own invite.
   */
  private boolean opponentInvited = false;
  /**
   * Set when the opponent leaves or when we choose a new opponent. From then on the main button
   * starts or cancels random matching, and incoming invites are ignored.
   */
  private boolean opponentGone = false;
  /**
   * Lets the main button send at most one acceptance per received play-again invite. It is reset
   * when a new invite arrives.
   */
  private boolean inviteAccepted = false;
  /**
   * Same one-shot guard for accepting a change-game invite.
   */
  private boolean dealSent = false;
  /**
   * Only the first `onGameMatched` is acted on; later matches are ignored.
   */
  private boolean battleStarted = false;
  /**
   * 0 means idle, 1 means searching for a new opponent, and 2 means matched. Once it is 2,
   * `setUiState` no longer changes anything, and the back key and leave buttons are held.
   */
  private int uiState = 0;
  /**
   * Set by `cancelInvites`, after which `onInviteDealt` results are dropped because the screen is
   * being left.
   */
  public boolean leaving = false;
  /**
   * Read by the `animateProgress` worker thread to stop the bar loop early.
   */
  private boolean gradeStopped = false;

  private AnimationDrawable dotAnimation;
  private AnimationDrawable upgradeAnimation;
  private AnimationDrawable loadingAnimation;


  private double sourceScore = 0;
  private double targetScore = 0;

  /**
   * Ids of invites we sent, collected from `onInviteAck`. They are cancelled in `cancelInvites`,
   * and the last id yielded by the iterator goes into accept messages.
   */
  private Set<Integer> sentInviteIds;
  /**
   * Ids of invites the opponent sent us. Each still present is rejected in `cancelInvites`; ids
   * are removed once dealt with or cancelled.
   */
  private Set<Integer> incomingInviteIds;

  /**
   * Each handle is disposed and set to null by its matching cancel method. A null field marks that
   * handle as not running.
   */
  private xu inviteTimer, changeGameTimer, gradeRetryTimer, matchTimer;
  private String gameVersion;
  private String downloadUrl;
  private String gameUrl;
  private String gradeName;
  /**
   * Registered in `initLoadingView` and unregistered in `onDestroy`.
   */
  private HomeKeyReceiver closeDialogReceiver;

  @Override
  protected BasePresenter createPresenter() {
    return newPresenter();
  }


  /**
   * The presenter receives this activity both as `Context` and as the `GameSettlementView` it
   * reports back to, such as `cpScoreUpdatedSuccess`, `onPersonalData` and `onOpponentInfo`.
   */
  protected GameSettlementPresenter newPresenter() {
    return new GameSettlementPresenter(this, this);
  }

  @Override
  public int getStatusBarMode() {
    return 1;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.aa;
  }

  /**
   * Order matters: the socket listeners are registered before the first delayed UI step is queued,
   * and `loadGameInfo` runs last. It reads the intent, creates the invite id sets and starts the
   * score requests.
   */
  @Override
  public void initViews() {
    sv.a(this).d();

    initCommonViews();
    registerSocketListeners();
    initLoadingView();
    loadGameInfo();
  }

  private void initDotAnimation() {
    dotAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.c0);
    ivDot.setImageDrawable(dotAnimation);
  }

  /**
   * This activity becomes the match, battle and invite listener. `disconnectSocket` clears the
   * same three.
   */
  public void registerSocketListeners() {
    LogUtil2.debug("SocketManager", "add onBattleLeaveNotice listener ~");
    SocketManager.getInstance().setMatchListener(this);
    SocketManager.getInstance().setBattleListener(this);
    SocketManager.getInstance().setInviteListener(this);
  }

  /*
     获取游戏信息，以及登录信息
   */
  public void loadGameInfo() {
    // My own panel is filled from the cached login user, while the opponent comes from intent
    // extras.
    String myNickName = UserInfoCache.getInstance().getUserInfo().getNickName();
    String myHeaderBg = ChatRecord.getCurrentUser().getPhotoUrl();
    String mySex = UserInfoCache.getInstance().getUserInfo().getSex();
    int myUntId = UserInfoCache.getInstance().getUserInfo().getUserId();
    String myToken = UserInfoCache.getInstance().getUserInfo().getAuthToken();

    setMineInfo(myNickName, myHeaderBg, mySex);
    Intent inte = getIntent();

    // Without extras, the room, game and opponent ids stay 0, and `userType` keeps its previous
    // value.
    if (inte.getExtras() != null) {
      roomId = inte.getIntExtra("roomId", 0);
      gameId = inte.getIntExtra("gameId", 0);
      opponentUserId = inte.getIntExtra("userId", 0);
      opponentNickName = inte.getStringExtra("nickName");
      opponentSex = inte.getStringExtra("sex");
      opponentHeadUrl = inte.getStringExtra("headUrl");
      userType = inte.getIntExtra("userType", 2);
    }
    // A game missing from the cache leaves the background, title and `downloadUrl` unset.
    // `downloadUrl` is later used by `onOpponentInfo` to fetch missing game files.
    GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
    if (gameInfo != null) {
      String imageUrl = gameInfo.getGameImageUrl();
      downloadUrl = gameInfo.getGameLinkUrl();
      ImageLoader.load((Context) this, ivBg, imageUrl);
      tvTitle.setText(gameInfo.getGameName());
    }
    setOpponentInfo(opponentNickName, opponentHeadUrl, opponentSex);
    ((GameSettlementPresenter) presenter).getPersonalData(opponentUserId);
    // The sets are created here, so invite callbacks that use them depend on this method having
    // run.
    sentInviteIds = new HashSet<>();
    incomingInviteIds = new HashSet<>();
    CpStatusChecker.isConnected();
    // Starts polling for the settlement score with my id and token. Polling ends in
    // `cpScoreUpdatedSuccess` or after three attempts.
    startGradeRetry(myUntId, myToken);
  }

  private void initLoadingView() {
    registerCloseDialogReceiver();
    initListeners();
    // Queues handler step 1 one second ahead. This gives the layout time to show before the panels
    // animate.
    Message msg = handler.obtainMessage();
    msg.what = 1;
    if (handler != null) {
      handler.sendMessageDelayed(msg, 1000);
    }
    upgradeAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.c2);
    loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.c8);
    imUpgrade.setImageDrawable(upgradeAnimation);
    imLoading.setImageDrawable(loadingAnimation);
    initDotAnimation();
  }


  /**
   * Buttons that open other screens first check `canLeave`, so they do nothing while a new match
   * is being searched.
   */
  @OnClick({R.id.im_addfrend, R.id.iv_back,
          R.id.iv_he_head, R.id.tv_one,
          R.id.tv_change_gm, R.id.tv_change_person,
          R.id.rl_paragraph, R.id.rl_rank})
  public void onViewClicked(View view) {
    // Receives the last id from `sentInviteIds`, or 0 when the set is empty. It is then passed as
    // the second id of an invite-deal message.
    int sentInviteId;
    switch (view.getId()) {
      case R.id.im_addfrend:
        imAddFriend.setVisibility(View.GONE);
        ((GameSettlementPresenter) presenter).addFriend(opponentUserId);
        break;
      // Leaving cancels or rejects every pending invite, tells the room this is a normal leave,
      // and detaches the listeners before finishing.
      case R.id.iv_back:
        if (canLeave()) {
          cancelInvites();
          CpStatusChecker.sendBattleLeave(this.roomId, ClientProto.BattleLeaveReason.NORMAL_LEAVE);
          disconnectSocket();
          finish();
        }
        break;
      case R.id.iv_he_head:
        if (canLeave()) {
          OtherUserActivity.startWithUserId(this, opponentUserId);
        }
        break;
      case R.id.rl_rank:
        if (canLeave()) {
          GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(gameId);
          RankingListActivity.start(this, info != null ? info.getGameName() : "", gameId);
        }
        break;
      case R.id.rl_paragraph:
        if (canLeave()) {
          GradeActivity.start(this, "Supper Bird", gradeLevel);
        }
        break;
      // The main button has three roles. After the opponent is gone it toggles random matching.
      // Otherwise, with no invite outstanding, it sends a play-again invite. When an invite is
      // already outstanding, it accepts the opponent's invite (or re-sends to a robot).
      case R.id.tv_one:
        if (CpStatusChecker.isConnected()) {
          GameSource.getInstance().setSource("once_more");
          // When idle it starts searching for a new opponent (state 1); a second press while
          // searching cancels it.
          if (opponentGone) {
            if (uiState == 0) {
              message.setVisibility(View.INVISIBLE);
              setUiState(1);
            } else if (uiState == 1) {
              setUiState(2);
            }
          } else {
            // Human opponents get the invite right away, and `inviteSent` stays false until their
            // own invite notice arrives. For robots, `inviteSent` is set here and sending is
            // delayed by 1000 ms.
            if (!inviteSent) {
              Message msg = handler.obtainMessage();
              msg.arg1 = opponentUserId;
              msg.what = 8;
              showStatus(7);

              if (CpStatusChecker.isRobot(userType)) {
                inviteSent = true;
                handler.sendMessageDelayed(msg, 1000);
              } else {
                handler.sendMessage(msg);
              }
            } else {
              // A robot has no real invite to accept, so each press sends another invite through
              // step 8.
              if (CpStatusChecker.isRobot(userType)) {
                Message msg = handler.obtainMessage();
                msg.arg1 = opponentUserId;
                msg.what = 8;
                handler.sendMessage(msg);
                return;
              }
              // Accepts the opponent's play-again invite once, pairing `myInviteId` with our
              // latest sent invite id.
              if (!inviteAccepted) {
                inviteAccepted = true;
                sentInviteId = 0;
                Iterator<Integer> itr = sentInviteIds.iterator();
                while (itr.hasNext()) {
                  sentInviteId = itr.next();
                }
                CpStatusChecker.send(ClientProtoManager.gameInviteDeal(this.myInviteId, sentInviteId, opponentUserId, ClientProto.InviteDeal.DEAL_ACCEPT));
              }
            }
          }
        }
        break;
      // With no offer from the opponent it sends a change-game invite (game id 0) and starts a
      // countdown. If the opponent already offered, it accepts once using `opponentInviteId`.
      case R.id.tv_change_gm:
        if (CpStatusChecker.isConnected()) {
          if (!opponentInvited) {
            showStatus(4);
            CpStatusChecker.send(ClientProtoManager.gameInvite(0, opponentUserId, ClientProto.InviteFrom.GAME_FINISH));
            startChangeGameCountdown();
            tvChangeGm.setEnabled(false);
          } else {
            if (!dealSent) {
              dealSent = true;

              sentInviteId = 0;
              Iterator<Integer> itr = sentInviteIds.iterator();
              while (itr.hasNext()) {
                sentInviteId = itr.next();
              }
              CpStatusChecker.send(ClientProtoManager.gameInviteDeal(this.opponentInviteId, sentInviteId, opponentUserId, ClientProto.InviteDeal.DEAL_ACCEPT));
            }
          }
        }
        break;
      // Choosing a new opponent stops both countdowns, drops all pending invites and leaves the
      // room. Status 6 then marks the opponent as gone, and state 1 starts matching.
      case R.id.tv_change_person:
        cancelInviteCountdown();
        cancelChangeGameCountdown();
        tvOne.setEnabled(true);
        cancelInvites();
        CpStatusChecker.sendBattleLeave(this.roomId, ClientProto.BattleLeaveReason.NORMAL_LEAVE);
        showStatus(6);
        setUiState(1);
        break;
    }
  }

  /**
   * Maps a status code to the visible buttons and speech bubbles. Codes 1–3 show the game result,
   * 4/5 show change-game sent and received, 6 shows the opponent was changed, 7/8 show play-again
   * sent and received, 9 shows the opponent left, 10/11 show play-again and change-game timeouts,
   * and 12 shows a match found.
   */
  public void showStatus(int i) {
    switch (i) {
      // Play-again invite expired or its deal failed: the countdown stops, and the button goes
      // back to a fresh "play again" that can be pressed.
      case 10:
        showToast(getString(R.string.invite_timeout));
        cancelInviteCountdown();
        inviteSent = false;
        tvOne.setEnabled(true);
        tvOne.setText(getString(R.string.again_play_game));
        tvOne.setAlpha(1f);
        tvOne.setBackgroundResource(R.drawable.bx);

        leftRlMessage.setVisibility(View.INVISIBLE);
        rightRlMessage.setVisibility(View.INVISIBLE);
        break;

      // The change-game counterpart of code 10; it re-enables that button and clears
      // `opponentInvited`.
      case 11:
        showToast(getString(R.string.invite_timeout));
        cancelChangeGameCountdown();
        tvChangeGm.setEnabled(true);
        opponentInvited = false;
        tvChangeGm.setText(getString(R.string.change_game2));
        tvChangeGm.setAlpha(1f);
        tvChangeGm.setBackgroundResource(R.drawable.bx);

        leftRlMessage.setVisibility(View.INVISIBLE);
        rightRlMessage.setVisibility(View.INVISIBLE);
        break;

      // Our play-again invite is waiting: the main button is dimmed to 0.3 alpha and the left (my)
      // bubble shows the request.
      case 7:
        tvOne.setText(getString(R.string.wait_agree));
        tvOne.setAlpha(0.3f);

        tvLeftMessage.setText(getString(R.string.again_game));
        leftRlMessage.setVisibility(View.VISIBLE);
        rightRlMessage.setVisibility(View.INVISIBLE);
        break;

      // The opponent asked to play again: the main button turns into an accept button with a
      // breathing scale animation, and the right (opponent) bubble shows the request.
      case 8:
        tvOne.setEnabled(true);
        tvOne.setAlpha(1f);
        tvOne.setText(getString(R.string.want_change_game2));
        tvOne.setBackgroundResource(R.drawable.bv);
        tvRightMessage.setText(getString(R.string.again_game));

        leftRlMessage.setVisibility(View.INVISIBLE);
        rightRlMessage.setVisibility(View.VISIBLE);
        AnimationUtil.breathe(tvOne, 1f, 1.2f, 3f, 1000);
        break;

      // Our change-game invite is waiting; the change-game button is dimmed and the left bubble
      // shows the request.
      case 4:
        tvChangeGm.setText(getString(R.string.wait_agree));
        tvChangeGm.setAlpha(0.3f);
        tvLeftMessage.setText(getString(R.string.change_game));

        leftRlMessage.setVisibility(View.VISIBLE);
        rightRlMessage.setVisibility(View.INVISIBLE);
        break;

      // The opponent asked to change game; the change-game button becomes an accept button with
      // the breathing animation, and the right bubble shows the request.
      case 5:
        tvChangeGm.setEnabled(true);
        tvChangeGm.setText(getString(R.string.want_change_game));
        tvChangeGm.setAlpha(1f);
        tvChangeGm.setBackgroundResource(R.drawable.bv);
        tvRightMessage.setText(getString(R.string.change_game));

        rightRlMessage.setVisibility(View.VISIBLE);
        leftRlMessage.setVisibility(View.INVISIBLE);
        AnimationUtil.breathe(tvChangeGm, 1f, 1.2f, 3f, 1000);
        break;

      // Used when we choose a new opponent. The invite buttons are hidden, and `opponentGone`
      // routes later main-button presses to matching.
      case 6:
        tvMatchSucceful.setText(R.string.matching_succeful);
        tvChangeGm.setVisibility(View.GONE);
        tvChangep.setVisibility(View.GONE);
        tvOne.setAlpha(1f);
        opponentGone = true;
        GameSource.getInstance().setSource("once_more");
        break;

      // Opponent left the room. Both countdowns stop, invite buttons and bubbles are cleared, and
      // the main button is reset so it can start a new match.
      case 9:
        showToast(getString(R.string.opponent_leave));
        cancelInviteCountdown();
        cancelChangeGameCountdown();
        opponentGone = true;
        tvOne.setEnabled(true);
        tvOne.setText(getString(R.string.again_play_game));
        tvOne.setAlpha(1f);
        tvOne.setBackgroundResource(R.drawable.bx);

        tvMatchSucceful.setText(R.string.matching_succeful);
        headShape.setVisibility(View.VISIBLE);
        tvChangeGm.setVisibility(View.INVISIBLE);
        tvChangep.setVisibility(View.GONE);

        leftRlMessage.setVisibility(View.INVISIBLE);
        rightRlMessage.setVisibility(View.INVISIBLE);
        break;

      // A new opponent was found. The match countdown and both invite countdowns stop, and the
      // buttons are hidden while the game prepares to launch.
      case 12:  //匹配成功
        cancelMatchTimer();
        cancelInviteCountdown();
        cancelChangeGameCountdown();

        leftRlMessage.setVisibility(View.INVISIBLE);
        rightRlMessage.setVisibility(View.INVISIBLE);
        tvChangep.setVisibility(View.GONE);
        rlBtParent.setVisibility(View.INVISIBLE);
        tvMatchSucceful.setVisibility(View.VISIBLE);
        hideDotAnimation();
        break;
      // Result codes from the score update: 1 crowns me, 2 crowns the opponent, and 3 sets the
      // result image without a crown.
      case 1:
        ivCrown.setVisibility(View.VISIBLE);
        ivWin.setBackgroundResource(R.drawable.q8);
        break;
      case 2:
        ivHeCrown.setVisibility(View.VISIBLE);
        ivWin.setBackgroundResource(R.drawable.q1);
        break;
      case 3:
        ivWin.setBackgroundResource(R.drawable.q2);
        break;
    }
  }

  /**
   * The argument is a command, not the resulting state. 1 starts matching and sets state 1, while
   * 2 cancels matching and sets state 0. Nothing changes once a match has set state 2.
   */
  public void setUiState(int v) {
    if (uiState == 2) {
      return;
    }
    switch (v) {
      // Resets the opponent panel to a placeholder, turns the main button into "cancel matching",
      // hides the back arrow, and then sends the match start request. The match countdown cancels
      // the search if the countdown runs out.
      case 1:
        uiState = 1;
        startMatchTimer();
        showDotAnimation();
        headShape.setVisibility(View.GONE);
        leftRlMessage.setVisibility(View.GONE);
        rightRlMessage.setVisibility(View.INVISIBLE);
        ivCrown.setVisibility(View.GONE);
        ivHeCrown.setVisibility(View.GONE);
        ivHeHead.setBackgroundResource(R.drawable.q4);
        imAddFriend.setVisibility(View.GONE);
        ivWin.setVisibility(View.GONE);
        rlHe.setVisibility(View.VISIBLE);
        rlMine.setVisibility(View.VISIBLE);
        me.setVisibility(View.GONE);
        setOpponentInfo("null", "", "");
        AnimationUtil.translate(rlMine, 500, getResources().getDimensionPixelSize(R.dimen.base_size_210));
        AnimationUtil.translate(rlHe, 500, -getResources().getDimensionPixelSize(R.dimen.base_size_210));
        if (ivGameVs.getVisibility() == View.GONE) {
          ivGameVs.setVisibility(View.VISIBLE);
          AnimationUtil.appear(ivGameVs, 300);
        }

        tvHeName.setText(getString(R.string.matching));
        tvOne.setEnabled(true);
        tvOne.setText(getString(R.string.cancel_matching));
        tvOne.setTextColor(ResUtil.getColor(R.color.white));
        tvOne.setBackgroundResource(R.drawable.bx);
        ivBack.setVisibility(View.INVISIBLE);
        sendMatchStart();
        break;

      // Restores the single-player layout with a "start matching" button and tells the server the
      // match search ended.
      case 2:
        uiState = 0;
        cancelMatchTimer();
        hideDotAnimation();
        if (ivGameVs.getVisibility() == View.VISIBLE) {
          ivGameVs.setVisibility(View.GONE);
          ivGameVs.clearAnimation();
        }
        setOpponentInfo("null", "", "");
        rlHe.setVisibility(View.GONE);
        rlMine.setVisibility(View.GONE);
        me.setVisibility(View.VISIBLE);
        tvOne.setText(getString(R.string.start_matching));
        tvOne.setTextColor(ResUtil.getColor(R.color.white));
        tvOne.setBackgroundResource(R.drawable.bx);
        ivBack.setVisibility(View.VISIBLE);
        CpStatusChecker.send(ClientProtoManager.mactchGameEnd(this.gameId, this.gradeLevel));
        break;

      default:
        break;
    }
  }

  /**
   * Returns false and shows a toast only while a match search is running (state 1). It returns
   * true otherwise.
   */
  public boolean canLeave() {
    if (uiState == 1) {
      showToast(getString(R.string.in_matching));
      return false;
    }
    return true;
  }

  public void sendMatchStart() {
    CpStatusChecker.send(ClientProtoManager.matchGameStart(gameId, gradeLevel));
  }

  @Override
  public void onEnterResult(int result) {

  }

  /**
   * Records the new room, locks the screen in state 2, enters the battle, and asks for the
   * opponent's profile. The launch continues in `onOpponentInfo`.
   */
  @Override
  public void onGameMatched(int opponentUserId, int gameId, int roomId, int roomKey, int userType, int opponentScore) {
    if (!battleStarted) {
      uiState = 2;
      battleStarted = true;
      this.roomId = roomId;
      this.roomKey = roomKey;
      this.opponentUserId = opponentUserId;
      this.userType = userType;
      showStatus(12);

      CpStatusChecker.sendBattleEnter(this.roomId, this.roomKey);
      ((GameSettlementPresenter) presenter).getOpponentInfo(this.opponentUserId);
    }
  }

  @Override
  public void onMatchStartMessage(String data) {

  }

  @Override
  public void onMatchStartAck(String matchId, int resultCode) {

  }

  @Override
  public void onOpponentMatched(int opponentUserId) {

  }

  @Override
  public void onGameStart() {

  }

  @Override
  public void onGameMessage(int command, String data) {

  }

  @Override
  public void onGameEnd(ClientProto.GameResult result) {

  }

  @Override
  public void onMatchEndAck(String matchId, int resultCode) {

  }

  @Override
  public void onBattleGameReady(int handle, String data) {

  }

  @Override
  public void onGameOver(ClientProto.GameResult result) {

  }

  /**
   * Only acknowledgements for invites sent from the game-finish screen are kept. The null check
   * covers acks that arrive after `onDestroy` cleared the set.
   */
  @Override
  public void onInviteAck(int inviteId, int inviteFrom) {
    if (inviteFrom == ClientProto.InviteFrom.GAME_FINISH.getNumber() && sentInviteIds != null) {
      sentInviteIds.add(inviteId);
    }
  }

  /**
   * Handles four notice types. INVITE and ACCEPT are acted on only when they come from the current
   * opponent. CANCEL and REJECT just remove the id from the matching set. Notices with mode 2, or
   * any notice after the opponent is gone, are ignored.
   */
  @Override
  public void onInviteNotice(int inviteId, int inviterId, int accepterId, int inviteGameId, int mode, int type) {
    if (mode == 2 || opponentGone) {
      return;
    }

    if (type == ClientProto.InviteNotice.INVITE.getNumber()) {
      ahm.a("onGameInviteNotice").a("对手邀请操作   " + this.opponentUserId + "    " + inviterId + "    " + (inviterId == this.opponentUserId));
      if (inviterId != this.opponentUserId) {
        return;
      }

      incomingInviteIds.add(inviteId);

      // An invite for the same game means play again, while game id 0 means change game. Other
      // game ids are recorded but get no UI.
      if (inviteGameId == this.gameId) { //再来一局
        inviteAccepted = false;
        inviteSent = true;
        this.myInviteId = inviteId;
        showStatus(8);
        startInviteCountdown();
      } else if (inviteGameId == 0) {//换游戏
        dealSent=false;
        opponentInvited = true;
        this.opponentInviteId = inviteId;
        showStatus(5);
        startChangeGameCountdown();
      }
    } else if (type == ClientProto.InviteNotice.ACCEPT.getNumber()) {
      ahm.a("onGameInviteNotice").a("对手同意操作   " + this.opponentUserId + "    " + accepterId + "    " + (accepterId == this.opponentUserId));
      // The opponent accepted one of our invites. We leave the room with reason NEXT_BATTLE and
      // withdraw all other invites. For change game we move to chat with that opponent and finish.
      if (accepterId != this.opponentUserId) {
        return;
      }
      CpStatusChecker.sendBattleLeave(this.roomId, ClientProto.BattleLeaveReason.NEXT_BATTLE);
      cancelInvites();
      if (inviteGameId == this.gameId) {
        opponentInvited = true;
      } else if (inviteGameId == 0) {
        ChatActivity.start(this, 7, this.opponentUserId, opponentNickName, opponentHeadUrl);
        disconnectSocket();
        finish();
      }
    } else if (type == ClientProto.InviteNotice.CANCEL.getNumber()) {
      ahm.a("onGameInviteNotice").a("对手取消操作" + "  " + this.opponentUserId + "    " + inviterId + "    " + (inviterId == this.opponentUserId));
      incomingInviteIds.remove(inviteId);
    } else if (type == ClientProto.InviteNotice.REJECT.getNumber()) {
      ahm.a("onGameInviteNotice").a("对手拒绝操作   " + this.opponentUserId + "    " + inviterId + "    " + (inviterId == this.opponentUserId));
      sentInviteIds.remove(inviteId);
    }
  }

  @Override
  public void onInviteCancelled(int result) {

  }

  /**
   * `leaving` blocks any reaction once `cancelInvites` has run. A nonzero result code on our
   * play-again or change-game invite is shown as a timeout through status 10 or 11.
   */
  @Override
  public void onInviteDealt(int resultCode, int msgId, int handle) {
    ahm.a("onGameInviteDelAck").a("GAME_INVITE_DEAL_ACK failed  ! message--> " + ProtoMessageUtil.getMessage(resultCode) + "    code " + resultCode);
    if (leaving) {
      return;
    }

    incomingInviteIds.remove(msgId);

    if (resultCode == 0) {
      if (ClientProto.InviteDeal.DEAL_ACCEPT.getNumber() == handle) {
        // Accepting the play-again invite only leaves the room with reason NEXT_BATTLE. Accepting
        // change game also opens chat and finishes.
        if (msgId == myInviteId) {
          CpStatusChecker.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NEXT_BATTLE);
        } else if (msgId == opponentInviteId) {
          CpStatusChecker.sendBattleLeave(roomId, ClientProto.BattleLeaveReason.NEXT_BATTLE);
          disconnectSocket();
          ChatActivity.start(this, 7, this.opponentUserId, opponentNickName, opponentHeadUrl);
          finish();
        }
      } else if (ClientProto.InviteDeal.DEAL_REJECT.getNumber() == handle) {
        if (msgId == myInviteId) {
        } else if (msgId == opponentInviteId) {
        }
      }
    } else {
      if (msgId == myInviteId) {
        showStatus(10);
      } else if (msgId == opponentInviteId) {
        showStatus(11);
      }
    }
  }

  /**
   * The shared `PendingFlag.opponentLeft` means the leave was already handled before this screen,
   * so the notice is ignored. Only a NORMAL_LEAVE by the opponent changes the UI.
   */
  @Override
  public void onPlayerLeave(int userId, ClientProto.BattleLeaveReason reason) {
    if (PendingFlag.opponentLeft) {
      return;
    }

    ahm.a("BattleLeaveNotice").a("gamewebactivity battleleave notice  userId " + userId + "   " + (userId == opponentUserId) + "  reason " + reason.getNumber());
    LoginBean loginBean = UserInfoCache.getInstance().getUserInfo();
    int myUserId = loginBean.getUserId();
    if (userId == opponentUserId) {
      if (reason.getNumber() == ClientProto.BattleLeaveReason.NORMAL_LEAVE.getNumber()) {
        ahm.a("onBattleLeaveNotice").a("normal leave 1   " + reason.getNumber());
        showStatus(9);
      } else if (reason.getNumber() == ClientProto.BattleLeaveReason.NEXT_BATTLE.getNumber()) {   //当前游戏结束后，对方请求进行下一剧
        ahm.a("onBattleLeaveNotice").a("nextleave 2   " + reason.getNumber());
      }
    } else if (userId == myUserId) {
    }
  }

  /**
   * Called after a new match. If the game files for this game id and version are ready, the game
   * page opens through step 6 after 1000 ms. Otherwise a download starts (when a link is known),
   * and the loading screen opens after 1000 ms with the same data plus `where` set to 0.
   */
  @Override
  public void onOpponentInfo(String nickName, String headUrl, String sex) {
    setOpponentInfo(nickName, headUrl, sex);
    gameVersion = GameInfoCache.getInstance().getGameInfo(this.gameId).getGameVer();
    if (CpStatusChecker.isGameReady(gameId, gameVersion)) {
      if (handler != null) {
        Bundle bundle = new Bundle();
        bundle.putString("headUrl", headUrl);
        bundle.putString("nickName", nickName);
        bundle.putString("sex", sex);
        bundle.putInt("userId", opponentUserId);
        bundle.putInt("gameId", gameId);
        bundle.putInt("roomId", roomId);
        bundle.putInt("userType", userType);
        bundle.putInt("roomKey", roomKey);
        gameUrl = GameFileUtil.getGameUrl(gameId, gameVersion);
        bundle.putString("gameUrl", gameUrl);

        Message message = handler.obtainMessage();
        message.what = 6;
        message.setData(bundle);

        handler.sendMessageDelayed(message, 1000);
      }
    } else {

      if (!TextUtils.isEmpty(downloadUrl)) {
        DownloadService.startDownload(this, downloadUrl, gameId, gameVersion);
      }

      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          Bundle bundle = new Bundle();
          bundle.putString("headUrl", headUrl);
          bundle.putString("nickName", nickName);
          bundle.putString("sex", sex);
          bundle.putInt("userId", opponentUserId);
          bundle.putInt("gameId", gameId);
          bundle.putInt("roomId", roomId);
          bundle.putInt("userType", userType);
          bundle.putInt("roomKey", roomKey);
          bundle.putInt("where", 0);

          gameUrl = GameFileUtil.getGameUrl(gameId, gameVersion);
          ahm.a("DownloadService").a("mGameUrl '%s'.   url '%s' ", gameId, gameUrl);
          bundle.putString("gameUrl", gameUrl);

          GameLoadingActivity.start(GameSettlementActivity.this, bundle);
          SocketManager.getInstance().clearConnectionListener();
          SocketManager.getInstance().clearMatchListener();
          disconnectSocket();
          finish();
        }
      }, 1000);

    }
  }

  /**
   * The literal nickname "null" is the placeholder used while matching: the name shows a
   * blank-state string, the sex icon hides, and `headUrl` still loads. Sex "f" and "m" choose an
   * icon; any other value hides it.
   */
  public void setOpponentInfo(String nickName, String headUrl, String sex) {
    if ("null".equals(nickName)) {
      tvHeName.setText(getString(R.string.string_null));
      ivHeSex.setVisibility(View.GONE);
      ImageLoader.load(this, ivHeHead, headUrl);
      return;
    }
    tvHeName.setText(nickName);
    ImageLoader.load(this, ivHeHead, headUrl);
    if ("f".equals(sex)) {
      ivHeSex.setBackgroundResource(R.drawable.p6);
      ivHeSex.setVisibility(View.VISIBLE);
    } else if ("m".equals(sex)) {
      ivHeSex.setBackgroundResource(R.drawable.p4);
      ivHeSex.setVisibility(View.VISIBLE);
    } else {
      ivHeSex.setVisibility(View.GONE);
    }
  }

  /**
   * Marks the screen as leaving, then sends a cancel for each invite we sent and a reject for each
   * invite received. With empty sets nothing is sent.
   */
  public void cancelInvites() {
    leaving = true;
    Iterator<Integer> itr = sentInviteIds.iterator();
    while (itr.hasNext()) {
      CpStatusChecker.send(ClientProtoManager.gameInviteCancel(itr.next()));
    }
    itr = incomingInviteIds.iterator();
    while (itr.hasNext()) {
      CpStatusChecker.send(ClientProtoManager.gameInviteDeal(itr.next(), 0, opponentUserId, ClientProto.InviteDeal.DEAL_REJECT));
    }
  }

  /**
   * Only the listeners are removed here; the `SocketManager` instance itself stays in use.
   */
  public void disconnectSocket() {
    SocketManager.getInstance().clearMatchListener();
    SocketManager.getInstance().clearBattleListener();
    SocketManager.getInstance().clearInviteListener();

  }

  /**
   * Resets the shared opponent-left flag for the next screen and drops every queued handler step.
   * This keeps delayed steps 1, 2, 6 and 7 from running after destruction.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    PendingFlag.opponentLeft = false;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }

    cancelMatchTimer();
    cancelGradeRetry();
    cancelInviteCountdown();
    cancelChangeGameCountdown();
    unregisterCloseDialogReceiver();
    hideDotAnimation();
    stopUpgradeAnimation();
    stopLoadingAnimation();

    upgradeAnimation = null;
    dotAnimation = null;
    // The sets are emptied and set to null. `onInviteAck` checks for null, while other invite
    // callbacks assume the sets exist.
    incomingInviteIds.clear();
    incomingInviteIds = null;

    sentInviteIds.clear();
    sentInviteIds = null;
  }

  /**
   * My name and avatar fill both the versus panel and the single-player panel. An unknown sex
   * hides the icon.
   */
  public void setMineInfo(String nickName, String headUrl, String sex) {
    tvMineName.setText(nickName);
    tvName.setText(nickName);
    ImageLoader.load(this, ivMeHead, headUrl);
    ImageLoader.load(this, imHead, headUrl);
    if ("f".equals(sex)) {
      imMeSex.setBackgroundResource(R.drawable.p6);
    } else if ("m".equals(sex)) {
      imMeSex.setBackgroundResource(R.drawable.p4);
    } else {
      imMeSex.setVisibility(View.GONE);
    }
  }

  /**
   * Steps the bar by 1 every 100 ms on a background thread, sending each value through the
   * handler. Going up, reaching 101 triggers a grade-up and restarts from 0. For example, origin
   * 90 and target 20 run 91…101, then grade up, then 1…20, about 31 steps or 3.1 s. Going down,
   * reaching −1 triggers a grade-down and restarts from 100.
   */
  public void animateProgress(final int score, int offset, final int originProgress, final int currentProgress) {
    if (offset > 0) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          int temp = originProgress;
          while (temp != currentProgress && !gradeStopped) {
            temp++;
            sendProgress(temp);
            try {
              Thread.sleep(100);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }

            if (temp == 101) {
              sendGradeUp(temp);
              LogUtil2.debug("updateGrade", (currentProgress == 100) + "    " + (currentProgress == 0));
              // When the new progress is 0, the loop stops right after the grade-up and sets the
              // bar to 0 explicitly. Resetting `temp` to 0 would end the loop without sending that
              // value.
              if (currentProgress == 0) {
                gradeStopped = true;
                sendProgress(0);
              } else {
                temp = 0;
              }
            }
          }
        }
      }).start();
    } else if (offset < 0) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          int temp = originProgress;
          while (temp != currentProgress && !gradeStopped) {
            temp--;
            sendProgress(temp);
            try {
              Thread.sleep(100);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }

            // For example, origin 10 and target 70 with a loss step 9…0, then −1 sends a
            // grade-down, then 100 is shown, and the bar runs 99…70.
            if (temp == -1) {
              LogUtil2.debug("updateGrade", (currentProgress == 100) + "    " + (currentProgress == 0));
              sendGradeDown(temp);
              if (currentProgress == 0) {
                gradeStopped = true;
                sendProgress(100);
              } else {
                temp = 100;
                sendProgress(temp);
              }
            }
          }
        }
      }).start();
    }
  }

  /**
   * Called from the animation thread; the message carries the value to step 3, which sets the bar
   * on the handler's thread.
   */
  public void sendProgress(int progress) {
    if (handler != null) {
      Message msg = handler.obtainMessage();
      msg.what = 3;
      msg.arg1 = progress;
      handler.sendMessage(msg);
    }
  }

  //升级
  public void sendGradeUp(int progress) {
    if (handler != null) {
      Message msg = handler.obtainMessage();
      msg.what = 4;
      msg.arg1 = progress;
      handler.sendMessage(msg);
    }
  }

  //降级
  public void sendGradeDown(int progress) {
    if (handler != null) {
      Message msg = handler.obtainMessage();
      msg.what = 5;
      msg.arg1 = progress;
      handler.sendMessage(msg);
    }
  }

  /**
   * Acts only on the first success (`settleStatus` still 0). It stops the retries, shows the
   * result, shares the new score, grade and rank through `PendingFlag`, and shows the old grade.
   * It then animates to the new grade and prints the score change.
   */
  @Override
  public void cpScoreUpdatedSuccess(int score, int rank, int gameStatus, int changedGrade, String gradeName, int gradeLevel, final int currentProgress,
                                    String originalGradeName, int originalGradeLevel, final int originalProgress, int isUpGrade) {
    if (0 != settleStatus) {
      return;
    }
    // Pushes the counter past the three-attempt limit, so a retry callback that still fires goes
    // to the stop branch instead of asking again.
    gradeRetryCount = 5;
    cancelGradeRetry();
    loading.setVisibility(View.GONE);
    stopLoadingAnimation();

    settleStatus = gameStatus;
    showStatus(settleStatus);

    newScore = score;
    // The old score comes from the shared flag before that flag is overwritten with `score`, so
    // the difference can be shown.
    originalScore = PendingFlag.score;
    PendingFlag.score = score;
    PendingFlag.gradeName = gradeName;
    PendingFlag.gradeProgress = currentProgress;

    PendingFlag.rank = rank;


    tvpra.setText(originalGradeName);          // 旧的段位
    int gradeIcon = GradeResUtil.getGradeIcon(originalGradeLevel);          // 旧的等级
    imGrade.setBackgroundResource(gradeIcon);

    Drawable drawable = this.getResources().getDrawable(GradeResUtil.getProgressDrawable(originalGradeLevel));
    progressBar.setVisibility(View.VISIBLE);
    progressBar.setProgressDrawable(drawable);
    progressBar.setProgress(originalProgress);              //旧的百分比展示

    // The new name and level are stored now but shown only when the animation sends step 4 or 5;
    // until then the old grade stays on screen.
    this.gradeName = gradeName;
    this.gradeLevel = gradeLevel;

    LogUtil2.debug("updateGrade", "原分数 = " + originalScore + " 差值 =" + changedGrade + " 旧段位 " + originalGradeName +
            " 旧百分比 " + originalProgress + " 是否升级 " + getGradeLabel(isUpGrade) +
            " 新分数 " + newScore + " 新段位 " + this.gradeName + " 新百分比 " + currentProgress);

    animateProgress(originalScore, changedGrade, originalProgress, currentProgress);

    String winScore = getResources().getString(R.string.win_score);
    // A gain shows in green as "(+12)". A loss shows in red as the signed change, for example
    // "(-8)". When the new score is 0, the loss shows the whole old score instead, so old 5 and
    // change −8 read "(-5)".
    if (changedGrade > 0) {
      tvBscore.setTextColor(getResources().getColor(R.color.font_00ff30));
      tvBscore.setText("(+" + changedGrade + ")");
    } else if (changedGrade < 0) {
      tvBscore.setTextColor(getResources().getColor(R.color.font_ff0c00));
      if (newScore == 0) {
        tvBscore.setText("(-" + originalScore + ")");
      } else {
        tvBscore.setText("(" + changedGrade + ")");
      }
    }
    String str = String.format(winScore, String.valueOf(score));
    tvScore.setText(str);
    refreshRank();
    LoginStateManager.getInstance().refresh();
  }

  /**
   * A rank of −1 means no ranking, which shows a "no ranking" text at size 25. Any other value is
   * printed as a number.
   */
  public void refreshRank() {
    if (PendingFlag.rank == -1) {
      tvRank.setTextSize(25);
      tvRank.setText(getString(R.string.null_ranking));
    } else {
      tvRank.setText(String.valueOf(PendingFlag.rank));
    }
  }

  /**
   * Refreshes the rank from `PendingFlag` whenever a screen opened from here returns a result.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtil2.info("onActivityResult", "update rank ");
    refreshRank();
  }

  @Override
  public void cpScoreUpdatedFailed() {
  }

  @Override
  public void onAddFriendFailed() {
  }

  /**
   * The add-friend icon shows only when `getIsFriends()` is 0.
   */
  @Override
  public void onPersonalData(PersonalDataBean bean) {
    if (bean.getIsFriends() == 0) {
      imAddFriend.setVisibility(View.VISIBLE);
    } else {
      imAddFriend.setVisibility(View.GONE);
    }
  }

  @Override
  public void onFriendAdded() {
    imAddFriend.setVisibility(View.GONE);
  }

  /**
   * Step 2 is queued 5000 ms ahead to stop the animation and hide its view.
   */
  private void showUpgradeAnimation() {
    imUpgrade.setVisibility(View.VISIBLE);
    if (upgradeAnimation != null && !upgradeAnimation.isRunning()) {
      upgradeAnimation.start();
    }
    if (handler != null) {
      Message message = handler.obtainMessage();
      message.what = 2;
      handler.sendMessageDelayed(message, 5000);
    }
  }

  private void showLoadingAnimation() {
    loading.setVisibility(View.VISIBLE);
    if (loadingAnimation != null && !loadingAnimation.isRunning()) {
      loadingAnimation.start();
    }
  }

  private void stopLoadingAnimation() {
    if (loadingAnimation != null && loadingAnimation.isRunning()) {
      loadingAnimation.stop();
    }
  }

  private void stopUpgradeAnimation() {
    if (upgradeAnimation != null && upgradeAnimation.isRunning()) {
      upgradeAnimation.stop();
    }
    imUpgrade.setVisibility(View.GONE);
  }

  /**
   * Stops any running dot animation first, so `start` always begins from a stopped drawable.
   */
  private void showDotAnimation() {
    hideDotAnimation();
    l1_dot.setVisibility(View.VISIBLE);
    ivDot.setVisibility(View.VISIBLE);
    ivDot.setImageDrawable(dotAnimation);
    ivHeHead.setBackgroundResource(R.drawable.q4);
    if (dotAnimation != null && !dotAnimation.isRunning()) {
      dotAnimation.start();
    }
  }

  private void hideDotAnimation() {
    if (dotAnimation != null && dotAnimation.isRunning()) {
      dotAnimation.stop();
      // Rewinds to the first frame, so the next start does not resume mid-sequence.
      dotAnimation.selectDrawable(0);
    }
    l1_dot.setVisibility(View.GONE);
    ivGameVs.clearAnimation();
    ivDot.clearAnimation();
    ivDot.setImageDrawable(null);
    ivDot.setVisibility(View.GONE);
  }

  private void registerCloseDialogReceiver() {
    closeDialogReceiver = new HomeKeyReceiver();
    IntentFilter homeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    registerReceiver(closeDialogReceiver, homeFilter);
  }

  private void unregisterCloseDialogReceiver() {
    if (closeDialogReceiver != null) {
      unregisterReceiver(closeDialogReceiver);
    }
  }

  /**
   * While matched, back is swallowed without reaching the base handling. While searching, back
   * only cancels the search. Otherwise invites are dropped, the room is left normally, and the
   * listeners are cleared before the default back handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (uiState == 2) {
        return false;
      } else if (uiState == 1) {
        setUiState(2);
        return false;
      }
      cancelInvites();
      CpStatusChecker.sendBattleLeave(this.roomId, ClientProto.BattleLeaveReason.NORMAL_LEAVE);
      disconnectSocket();
    }
    return super.onKeyDown(keyCode, event);
  }


  /**
   * Listens for the system-dialog-close broadcast; a "homekey" reason while searching cancels the
   * match search. Other reasons, including "recentapps", are ignored.
   */
  class HomeKeyReceiver extends BroadcastReceiver {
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
            if (uiState == 1) {
              setUiState(2);
            }
          }
        }
      }
    }
  }

  /**
   * Label used in the settlement debug line. Values 1 and 2 map to upgrade and downgrade, and 0 or
   * any other value maps to the add/subtract-points label.
   */
  public String getGradeLabel(int isUpGrade) {
    if (isUpGrade == 0) {
      return "加减分";
    } else if (isUpGrade == 1) {
      return "升级";
    } else if (isUpGrade == 2) {
      return "降级";
    }
    return "加减分";
  }

  /**
   * Packs the extras that `loadGameInfo` reads (`roomId`, `gameId`, opponent `userId`, name, sex,
   * avatar, `userType`) and starts this screen from the given context.
   */
  public static void start2(Context context, int roomId, int gameId, int status, String nickName, String sex, String headUrl, int opponentUserId, int userType) {
    Bundle bundle = new Bundle();
    bundle.putInt("roomId", roomId);
    bundle.putInt("gameId", gameId);
    bundle.putString("sex", sex);
    bundle.putString("nickName", nickName);
    bundle.putString("headUrl", headUrl);
    bundle.putInt("userId", opponentUserId);
    bundle.putInt("userType", userType);
    bundle.putInt("status", status);
    Intent intent = new Intent(context, GameSettlementActivity.class);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }


  /**
   * Calling this again while a countdown exists cancels it instead of starting a second one. The
   * `xz` callback shows status 10.
   */
  public void startInviteCountdown() {
    if (inviteTimer == null) {
      inviteTimer = wv.a(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
              .a(xr.a())
              .a(new yf<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                  LogUtil2.debug("CountDown", "再来一局倒计时(" + (60 - aLong) + ")");
                }
              }).a(new xz() {
                @Override
                public void a() throws Exception {
                  showStatus(10);
                }
              }).f();
    } else cancelInviteCountdown();
  }

  public void cancelInviteCountdown() {
    if (inviteTimer != null) {
      inviteTimer.dispose();
      inviteTimer = null;
    }
  }

  /**
   * Each callback run increments `gradeRetryCount`. Runs 1–3 ask the presenter for the score while
   * no result has arrived. Run 4 stops the retries and, if still unsettled, replaces the spinner
   * with a failure message.
   */
  public void startGradeRetry(final int userId, final String authToken) {
    gradeRetryTimer = xf.a(0L, 2L, TimeUnit.SECONDS)
            .a(xr.a())
            .a(new yf<Long>() {
              @Override
              public void accept(Long aLong) throws Exception {
                gradeRetryCount++;
                if (gradeRetryCount <= 3) {
                  if (settleStatus == 0) {
                    LogUtil2.debug("CountDown", "请求次数" + gradeRetryCount);
                    ((GameSettlementPresenter) presenter).updateCpScore(userId, authToken, gameId, roomId, sourceScore, targetScore);
                  }
                } else {
                  cancelGradeRetry();
                  if (settleStatus == 0) {
                    LogUtil2.debug("CountDown", "update Garde Failed " + gradeRetryCount);
                    stopLoadingAnimation();
                    imLoading.setVisibility(View.GONE);
                    message.setText(R.string.get_cp_failed);
                  }
                }
              }
            }).e();
  }

  public void cancelGradeRetry() {
    if (gradeRetryTimer != null) {
      gradeRetryTimer.dispose();
      gradeRetryTimer = null;
    }
  }

  /**
   * Same toggle behaviour as the play-again countdown. Its `xz` callback shows status 11
   * (change-game timeout).
   */
  public void startChangeGameCountdown() {
    if (changeGameTimer == null) {
      changeGameTimer = wv.a(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
              .a(xr.a())
              .a(new yf<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                  LogUtil2.debug("CountDown", "换个游戏倒计时(" + (60 - aLong) + ")");
                }
              }).a(new xz() {
                @Override
                public void a() throws Exception {
                  showStatus(11);
                }
              }).f();
    } else cancelChangeGameCountdown();
  }

  public void cancelChangeGameCountdown() {
    if (changeGameTimer != null) {
      changeGameTimer.dispose();
      changeGameTimer = null;
    }
  }

  public void cancelMatchTimer() {
    if (matchTimer != null) {
      matchTimer.dispose();
      matchTimer = null;
    }
  }

  /**
   * Unlike the invite countdowns, this one always replaces the stored handle. Its `xz` callback
   * cancels the search and shows a network-error toast, but only if still in the matching state.
   */
  public void startMatchTimer() {
    matchTimer = wv.a(0L, 60L, 0L, 1L, TimeUnit.SECONDS)
            .a(xr.a())
            .a(new yf<Long>() {
              @Override
              public void accept(Long aLong) throws Exception {
                LogUtil2.debug("CountDown", "匹配超时倒计时(" + (60 - aLong) + ")");
              }
            }).a(new xz() {
              @Override
              public void a() throws Exception {
                if (uiState == 1) {
                  setUiState(2);
                  ToastUtil.show(getString(R.string.network_error));
                }
              }
            }).f();
  }

  private void initListeners() {
  }
}
