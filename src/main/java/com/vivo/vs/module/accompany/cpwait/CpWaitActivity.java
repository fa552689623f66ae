/*
 * Runs a waiting screen that asks the server to match the user with a partner, counts the wait in
 * seconds, and opens a chat once a partner is found. initPage sends the match request and
 * registers a socket callback. It also starts a looping icon animation and a background thread
 * that posts a tick to the main-thread handler once per second. A match stores the partner id and
 * asks the presenter to load the partner; showOpponentInfo fills in the partner's name, head and
 * sex icon and posts a reveal message, whose handling animates the head in and posts a delayed
 * message that opens the chat and closes this screen. A timeout past 50 ticks, the back key or the
 * close button each send a cancel-match request and close the screen.
 */
package com.vivo.vs.module.accompany.cpwait;

import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.module.accompany.chat.ChatActivity;
import com.vivo.vs.protoc.ClientProtoManager;
import com.vivo.vs.socket.SocketManager;

import java.util.Random;

import unnamed.BasePresenter;
import unnamed.CpWaitPresenter;
import unnamed.CpWaitView;
import unnamed.CpStatusChecker;
import unnamed.StatisticsReporter;
import unnamed.ChatRecord;
import unnamed.UserSession;
import unnamed.ToastUtil;
import unnamed.ImageLoader;

public class CpWaitActivity extends BaseMVPActivity implements CpWaitView {

    @BindView(R.id.tv_he_name)
    TextView tvHeName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rl_count_down)
    RelativeLayout rlCountDown;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_mine_head)
    ImageView ivMineHead;
    @BindView(R.id.iv_he_head)
    ImageView ivHeHead;
    @BindView(R.id.rl_he_head)
    RelativeLayout rlHeHead;
    @BindView(R.id.rl_center)
    RelativeLayout rlCenter;
    @BindView(R.id.rl_close)
    RelativeLayout rlClose;
    @BindView(R.id.tv_cp_ok)
    TextView tvCpOk;
    @BindView(R.id.iv_he_sex)
    ImageView ivHeSex;

    /**
     * Elapsed seconds counted by the countdown thread and delivered to the UI as each tick's arg1.
     */
    private int time = 0;
    /**
     * Loop guard for the countdown thread, cleared on destroy and when the chat is launched; the
     * thread checks it before each one-second sleep.
     */
    private boolean threadFlag = true;

    /**
     * Set by the match callback and passed to the chat screen; nickname and headUrl are set later
     * by showOpponentInfo.
     */
    private int opponentId;
    private String nickname;

    private String headUrl;


    private AnimationDrawable mCurrentAdn;
    private Thread thread;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cp_wait;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from applyStatusBarStyle, which only constructs a CpWaitPresenter
        // and passes this activity as both constructor arguments.
        return applyStatusBarStyle();
    }

    protected CpWaitPresenter applyStatusBarStyle() {
        return new CpWaitPresenter(this, this);
    }

    @Override
    public void initPage() {
        // Views must be bound before initViews places the partner head, and the animation drawable
        // must be set on the icon before startIconAnimation can start it.
        initViews();
        initSocket();
        initIconAnimation();
        startIconAnimation();
        startCountdown();
        reportPageView();

        // Lets the layout extend under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    private void initViews() {

        positionLayout(rlHeHead);

        ImageLoader.loadHeadImage(this, ivMineHead, UserInfoCache.getInstance().getUserInfo().getPhotoUrl());
    }

    private void initSocket() {
        // When the socket is not connected, startMatch calls finish, which only schedules the
        // close, so the remaining setup steps in initPage still run.
        startMatch();

        SocketManager.getInstance().setMatchListener(new SocketManager.MatchCallback() {
            // Only the match result is handled on this screen; the other callbacks are left empty.
            @Override
            public void onMatched(int userId) {
                opponentId = userId;
                ((CpWaitPresenter) presenter).loadOpponent(userId);
            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onDataReceived(String json, int gameId) {

            }

            @Override
            public void onGameInfo(int gameId, int groupId, int matchType, int feeType, int isInvite, int createUser) {

            }

            @Override
            public void onResultReceived(String json, int gameId){

            }
        });
    }

    /**
     * 匹配CP对象
     */
    private void startMatch() {
        // The request carries the current user's sex from the cached user info; cancelMatch sends
        // the end request with the same value.
        if (CpStatusChecker.isConnected()) {
            CpStatusChecker.send(ClientProtoManager.matchOpponentStart(UserInfoCache.getInstance()
                    .getUserInfo().getSex()));
        } else {
            finish();
        }
    }

    private void positionLayout(RelativeLayout rlHeHead) {
        RelativeLayout.LayoutParams leftMarginTop = new RelativeLayout.LayoutParams(rlHeHead
                .getLayoutParams());
        // Starting margins, in pixels, for the partner head before a match; the reveal step
        // recomputes them around the centre of rlCenter.
        leftMarginTop.leftMargin = 100;
        leftMarginTop.topMargin = 50;
        leftMarginTop.rightMargin = 0;
        leftMarginTop.bottomMargin = 0;
        rlHeHead.setLayoutParams(leftMarginTop);
    }

    private Point randomPoint(float minRadius, float maxRadius) {
        Random random = new Random();
        // The radius is uniform between minRadius and maxRadius and the angle uniform over a full
        // turn, so the point lies in the ring between the two circles; the casts to int truncate
        // toward zero.
        float r = minRadius + (maxRadius - minRadius) * random.nextFloat();
        double theta = 2 * Math.PI * random.nextFloat();
        double x = r * Math.cos(theta);
        double y = r * Math.sin(theta);
        return new Point((int) x, (int) y);
    }

    private void initIconAnimation() {
        mCurrentAdn = (AnimationDrawable) getResources().getDrawable(R.drawable.cp_wait_loading);
        ivIcon.setImageDrawable(mCurrentAdn);
    }

    private void startIconAnimation() {
        if (mCurrentAdn != null && !mCurrentAdn.isRunning()) {
            // Makes the frame animation loop instead of stopping after one pass.
            mCurrentAdn.setOneShot(false);
            mCurrentAdn.start();
        }
    }

    private void stopIconAnimation() {
        if (mCurrentAdn != null && mCurrentAdn.isRunning()) {
            mCurrentAdn.stop();
        }
    }

    @Override
    protected void onDestroy() {
        stopIconAnimation();
        // Stops the countdown loop and drops any queued tick, reveal or launch message so none is
        // handled after the activity is destroyed.
        threadFlag = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startCountdown() {
        thread = new Thread() {
            @Override
            public void run() {
                while (threadFlag) {
                    try {
                        sleep(1000);
                        // Each tick goes out as a new message with what 3 and the elapsed seconds
                        // in arg1, because this background thread does not touch the views itself.
                        time++;
                        Message message = new Message();
                        message.what = 3;
                        message.arg1 = time;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Created while the activity is constructed, so its messages are handled on the main thread: 3
     * is a countdown tick, 1 reveals the matched partner and 2 opens the chat.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3: {
                    // The wait ends at the first tick above 50: tick 50 still shows the wait
                    // title, and tick 51 cancels the match, shows the timeout toast and closes the
                    // screen.
                    if (msg.arg1 > 50) {
                        cancelMatch(UserInfoCache.getInstance().getUserInfo().getSex());

                        ToastUtil.show(getResources().getString(R.string.cp_wait_time_exceeding));
                        finish();
                    } else {
                        String title = String.format(getResources().getString(R.string.wait_title),
                                String.valueOf(msg.arg1));
                        tvTime.setText(title);
                    }

                    break;
                }
                case 1: {
                    // The partner head goes to a random point on a ring around the centre of
                    // rlCenter; for a width of 1000, the ring runs from 300 to 400 pixels out.
                    int mMinRadius = (int) (Double.valueOf(rlCenter.getWidth()) * 0.3);
                    int mMaxRadius = (int) (Double.valueOf(rlCenter.getWidth()) * 0.4);
                    Point pos = randomPoint(mMinRadius, mMaxRadius);

                    RelativeLayout.LayoutParams leftMarginTop1 = new RelativeLayout.LayoutParams(rlHeHead
                            .getLayoutParams());
                    // The margins put the head's centre at the container centre minus the random
                    // offset: width 1000, head width 200 and pos.x 350 give 500 - 100 - 350 = 50.
                    leftMarginTop1.leftMargin = (int) (rlCenter.getWidth() * 0.5 - rlHeHead.getWidth() * 0.5 - pos.x);
                    leftMarginTop1.topMargin = (int) (rlCenter.getHeight() * 0.5 - rlHeHead.getHeight() * 0.5 - pos.y);
                    leftMarginTop1.rightMargin = 0;
                    leftMarginTop1.bottomMargin = 0;
                    rlHeHead.setLayoutParams(leftMarginTop1);

                    rlHeHead.setVisibility(View.VISIBLE);

                    Animation translate = AnimationUtils.loadAnimation(CpWaitActivity.this, R.anim.cp_head_show);
                    // Fill-after keeps the head at the animation's end state instead of snapping
                    // back when the animation finishes.
                    translate.setFillAfter(true);
                    rlHeHead.startAnimation(translate);
                    rlCountDown.setVisibility(View.GONE);
                    rlClose.setVisibility(View.GONE);
                    tvCpOk.setVisibility(View.VISIBLE);

                    Message message = new Message();
                    message.what = 2;
                    // The chat opens 1200 ms after the reveal, while the head animation and the
                    // confirmation text stay on screen.
                    handler.sendMessageDelayed(message, 1200);
                    break;
                }
                case 2: {
                    // Stops the countdown loop before the chat is launched and this screen closes.
                    threadFlag = false;

                    ChatActivity.launch(CpWaitActivity.this, 5, opponentId, nickname, headUrl);
                    ChatRecord.save(headUrl, UserSession.get());

                    CpWaitActivity.this.finish();

                    break;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        cancelMatch(UserInfoCache.getInstance().getUserInfo().getSex());
        // Pending messages are dropped before the default back handling closes the screen, so a
        // queued reveal or launch is not handled afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @OnClick(R.id.rl_close)
    public void onViewClicked() {
        cancelMatch(UserInfoCache.getInstance().getUserInfo().getSex());
        finish();
    }

    private void cancelMatch(String sex) {
        CpStatusChecker.send(ClientProtoManager.matchOpponentEnt(sex));
    }

    @Override
    public void showOpponentInfo(String name, String photoUrl, String sex) {
        nickname = name;
        headUrl = photoUrl;
        ImageLoader.loadHeadImage(this, ivHeHead, headUrl);
        // Only "m" and "f" get an icon; any other value, null included, hides the sex icon.
        if (TextUtils.equals(sex, "m")) {
            ImageLoader.loadImageRes(this, ivHeSex, R.drawable.ic_sex_male);
        } else if (TextUtils.equals(sex, "f")) {
            ImageLoader.loadImageRes(this, ivHeSex, R.drawable.ic_sex_female);
        } else {
            ivHeSex.setVisibility(View.GONE);
        }
        tvHeName.setText(nickname);
        // Posting message 1 hands the reveal to the handler, and the reveal in turn schedules the
        // chat launch.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    private void reportPageView() {
        StatisticsReporter.report("005|001|01|070", 1, null);
    }

    @Override
    public int getStatusBarMode() {
        return 1;
    }
}
