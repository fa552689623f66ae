/*
 * Waiting screen shown while the server looks for a chat partner. `init` sends a match-start
 * message over the socket and registers a match listener. It also starts a background thread that
 * posts a tick to the main `Handler` every second. When the server names an opponent, the
 * presenter fetches that user's profile, and `onUserInfoSuccessful` fills in the opponent's head,
 * name and sex icon. Handler message 1 then places the opponent's head at a random spot around the
 * center and animates it in. Message 2, sent 1200 ms later, opens `ChatActivity` and finishes. The
 * close button, back press and the tick past 50 seconds each send a match-end message instead.
 */
package com.vivo.vs.accom.module.cpwait;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.ChatActivity;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.protoc.ClientProtoManager;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.widget.RippleView;

import java.util.HashMap;
import java.util.Random;

/**
 * Cp匹配等待界面
 *
 */
public class CpWaitActivity extends BaseMVPActivity<CpWaitPresenter> implements
        ICpWait {
    TextView tvTime;
    RelativeLayout rlCountDown;
    ImageView ivIcon;
    ImageView ivMineHead;
    ImageView ivHeHead;
    TextView tvHeName;
    RelativeLayout rlHeHead;
    RelativeLayout rlCenter;
    RelativeLayout rlClose;
    TextView tvCpOk;
    ImageView ivHeSex;
    RippleView wave;
    /**
     * Background timer thread that posts `what` 3 ticks while `waiting` is true.
     */
    private Thread waitThread;
    private int opponentId;
    private String opponentNickName;
    private String opponentPhotoUrl;
    /**
     * Set each time a match start is sent; the reported durations are measured from it.
     */
    private long startTime;
    private int waitSeconds = 0;
    /**
     * Loop flag for the timer thread, cleared when the match completes or the activity is
     * destroyed.
     */
    private boolean waiting = true;

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_accom_activity_cp_wait;
    }

    @Override
    protected CpWaitPresenter getPresenter() {
        return new CpWaitPresenter(this, this);
    }

    @Override
    public void bindView() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        rlCountDown = (RelativeLayout) findViewById(R.id.rl_count_down);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        wave = (RippleView) findViewById(R.id.wave2);
        ivMineHead = (ImageView) findViewById(R.id.iv_mine_head);
        ivHeHead = (ImageView) findViewById(R.id.iv_he_head);
        tvHeName = (TextView) findViewById(R.id.tv_he_name);
        rlHeHead = (RelativeLayout) findViewById(R.id.rl_he_head);
        rlCenter = (RelativeLayout) findViewById(R.id.rl_center);
        rlClose = (RelativeLayout) findViewById(R.id.rl_close);
        tvCpOk = (TextView) findViewById(R.id.tv_cp_ok);
        ivHeSex = (ImageView) findViewById(R.id.iv_he_sex);
        
        rlClose.setOnClickListener(cancelClickListener);
    }

    @Override
    public void init() {
        // Runs first so the head layout and own avatar are set before matching begins.
        applyStatusBarStyle();
        // Sends the match-start request before installing the listener that receives the result.
        registerMatchListener();
        startWaitTimer();
        reportCpEvent();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    private void applyStatusBarStyle() {
        layoutHeadAtCenter(rlHeHead);
        ImageLoader.loadUserHeadImg(this, ivMineHead, UserInfoCache.getInstance().getUserInfo().getPhotoUrl());
    }

    private void registerMatchListener() {
        sendCpMessage();
        // The listener is set on the `SocketManager` singleton; of its callbacks, only the
        // opponent notice does anything here.
        SocketManager.getInstance().setOnMatchGameListener(new SocketManager.onMatchGameListener() {
            @Override
            public void onMatchGameStartAck(String err, int ts) {

            }

            @Override
            public void onMatchGameEndAck(String err, int ts) {

            }

            @Override
            public void onMatchOpponentNotice(int matchId) {
                // Keeps the matched id for the chat launch, asks the presenter for that user's
                // profile, and reports how long the match took.
                opponentId = matchId;
                presenter.getUserInfo(matchId);
                HashMap<String, String> data = new HashMap<>();
                data.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
                DataReportUtils.onSingleDelayEvent(DataReportKey.ACCOM_CP_SUCCESS, data);
            }

            @Override
            public void onMatchGameNotice(int matchId, int rivalId, int start, int mapId, int token, int ts) {

            }

            @Override
            public void onKinckGameNotice(String err) {

            }
        });
    }

    @Override
    public void sendCpMessage() {
        // If the socket check fails, the screen closes instead of waiting. This method is also
        // called again when the profile request fails, which restarts matching and resets
        // `startTime`.
        if (SocketConstant.checkSocket()) {
            startTime = System.currentTimeMillis();
            SocketConstant.sendMessage(ClientProtoManager.matchOpponentStart(
                    UserInfoCache.getInstance().getUserInfo().getSex()));
        } else finish();
    }


    /**
     * Copies the head's current layout params and sets fixed pixel margins of 100 left and 50 top,
     * with right and bottom cleared.
     */
    private void layoutHeadAtCenter(RelativeLayout rlHead) {
        int margin = 100;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rlHead
                .getLayoutParams());
        lp.leftMargin = margin;
        lp.topMargin = 50;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        rlHead.setLayoutParams(lp);
    }

    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 3 gives
        // (int)(30.5) = 30.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns an offset at a random distance in [r1, r2) and a random angle in [0, 2π). For
     * example, r1 = 300 and r2 = 400 give a point 300 to 400 px from the origin.
     */
    private Point randomPointInRange(float r1, float r2) {
        Random random = new Random();
        float dis = r1 + (r2 - r1) * random.nextFloat();
        double angle = random.nextFloat() * 2 * Math.PI;
        double x = dis * Math.cos(angle);
        double y = dis * Math.sin(angle);
        return new Point((int) x, (int) y);
    }

    @Override
    protected void onDestroy() {
        // The timer thread checks this flag only after each sleep-and-post cycle, so it stops
        // after at most one more tick.
        waiting = false;
        super.onDestroy();
    }

    private void startWaitTimer() {
        waitThread = new Thread() {
            @Override
            public void run() {
                while (waiting) {
                    try {

                        // Each pass sleeps one second and then posts the running count as `arg1`,
                        // so `arg1` is the number of seconds waited.
                        sleep(1000);
                        waitSeconds++;
                        Message message = new Message();
                        message.what = 3;
                        message.arg1 = waitSeconds;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        waitThread.start();
    }

    @Override
    public void onBackPressed() {
        // Tells the server to stop matching, and drops queued messages so a pending reveal or chat
        // launch cannot run after leaving.
        sendMatchEnd(UserInfoCache.getInstance().getUserInfo().getSex());
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    /**
     * Handles three message codes: 1 reveals the opponent, 2 opens the chat, and 3 is a timer
     * tick. It is created on the main thread, so it runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The random offset distance is between 30% and 40% of the center area's
                    // width. For example, a 1000 px wide area gives 300 to 400 px.
                    int dx = (int) (Double.valueOf(rlCenter.getWidth()) * 0.3);// 控制x轴移动之后的初始位置
                    int dy = (int) (Double.valueOf(rlCenter.getWidth()) * 0.4);// 控制y轴移动之后的初始位置
                    Point p = randomPointInRange(dx, dy);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rlHeHead
                            .getLayoutParams());
                    // The margins center the head in `rlCenter` and then shift it by -p. For
                    // example, with widths 1000 and 200 and p.x = 300, leftMargin = 500 - 100 -
                    // 300 = 100.
                    lp.leftMargin = (int) (rlCenter.getWidth() * 0.5 - rlHeHead.getWidth() * 0.5 - p.x);
                    lp.topMargin = (int) (rlCenter.getHeight() * 0.5 - rlHeHead.getHeight() * 0.5 - p.y);
                    lp.rightMargin = 0;
                    lp.bottomMargin = 0;
                    rlHeHead.setLayoutParams(lp);
                    rlHeHead.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(CpWaitActivity.this, R.anim.vs_accom_zoom_in);
                    // Keeps the last frame of the zoom-in so the head stays at full size.
                    animation.setFillAfter(true);
                    rlHeHead.startAnimation(animation);
                    rlCountDown.setVisibility(View.GONE);
                    rlClose.setVisibility(View.GONE);
                    tvCpOk.setVisibility(View.VISIBLE);
                    Message msg2 = new Message();
                    msg2.what = 2;
                    // Leaves the revealed opponent on screen for 1200 ms before the chat opens.
                    handler.sendMessageDelayed(msg2, 1200);
                    break;
                case 2:
                    // Stops the timer loop so no timeout tick runs after the chat starts.
                    waiting = false;
                    ChatActivity.toChatActivity(CpWaitActivity.this,
                            5, opponentId,
                            opponentNickName, opponentPhotoUrl,
                            false, "1");
                    finish();
                    break;
                case 3:
                    // The wait ends on the 51st tick: the server is told to stop, a toast is
                    // shown, and the screen closes.
                    if (msg.arg1 > 50) {
                        sendMatchEnd(UserInfoCache.getInstance().getUserInfo().getSex());
                        ToastUtil.showToast(getResources().getString(R.string.vs_accom_cp_wait_time_exceeding));
                        finish();
                    } else {
                        String timeStr = String.format(getResources().getString(R.string.vs_wait_title),
                                String.valueOf(msg.arg1));
                        tvTime.setText(timeStr);
                    }
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Builds the match-end protocol message from the user's sex string and sends it on the socket.
     */
    private void sendMatchEnd(String mypersonal) {
        byte[] poto = ClientProtoManager.matchOpponentEnd(mypersonal);
        SocketConstant.sendMessage(poto);
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // Repeated taps in quick succession are ignored, so only one match-end message and
            // cancel report go out.
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }
            sendMatchEnd(UserInfoCache.getInstance().getUserInfo().getSex());
            HashMap<String, String> data = new HashMap<>();
            data.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
            // Reports the cancel together with the time waited since the last match start.
            DataReportUtils.onTraceDelayEvent(DataReportKey.ACCOM_CP_CANCEL,
                    2, data);
            finish();
        }
    };

    @Override
    public void onUserInfoSuccessful(String nickname, String photoUrl, String sex) {
        // Stored here because message 2 passes the name and photo to `ChatActivity`.
        opponentNickName = nickname;
        opponentPhotoUrl = photoUrl;
        ImageLoader.loadUserHeadImg(this, ivHeHead, opponentPhotoUrl);
        // Only "m" and "f" get a sex icon; any other value, including null, hides the icon.
        if (TextUtils.equals(sex, "m")) {
            ImageLoader.loadImg(this, ivHeSex, R.drawable.vs_me_icon_boy);
        } else if (TextUtils.equals(sex, "f")) {
            ImageLoader.loadImg(this, ivHeSex, R.drawable.vs_me_icon_girl);
        } else {
            ivHeSex.setVisibility(View.GONE);
        }
        tvHeName.setText(opponentNickName);
        Message msg1 = new Message();
        msg1.what = 1;
        // Posting message 1 reveals the opponent once the profile fields are set.
        handler.sendMessage(msg1);
    }

    private void reportCpEvent() {
        //上报cp交友页面埋点
        DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_PREDESTINATION_CP, DataReportUtils.TYPE_COMMON, null);
    }

    @Override
    public int getActivityTag() {
        return 1;
    }
}
