/*
 * Push-to-talk panel that records a voice message while the talk button is held. Touch events on
 * `ivTalk` move the view between three states: normal, talking, and cancel (finger dragged outside
 * the button). A main-looper `Handler` drives three timed jobs: a once-per-second duration counter
 * that auto-sends at 60 seconds, a 30 ms volume-driven scale animation, and a 2-second revert of
 * warning tips. Start, move, cancel and success results go out on the default `EventBus` as
 * `VoiceRecordWrap` events. Missing audio permission is reported as an `AudioPermissionWrap`.
 * Callers set the target user with `setTalkUserId` before recording and call `destroy` when the
 * panel goes away.
 */
package com.vivo.vs.accom.module.chat.widget;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.event.AudioPermissionWrap;
import com.vivo.vs.accom.module.chat.event.VoiceRecordWrap;
import com.vivo.vs.accom.module.chat.voice.VoiceRecorder;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.permission.PermissionManager;

import org.greenrobot.eventbus.EventBus;

public class VoicePanelView extends RelativeLayout {

    /**
     * `what` codes for the handler's three timed jobs.
     */
    private static final int MSG_TALK_DURATION = 101;
    private static final int MSG_TALK_TIPS_REVERT = 102;
    private static final int MSG_TIP_ANIM = 103;
    /**
     * `isTalking` is true in both `STATE_TALKING` and `STATE_CANCEL`; only `STATE_NORMAL` means no
     * recording.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_TALKING = 2;
    private static final int STATE_CANCEL = 3;
    // actions posted with VoiceRecordWrap.obtain
    private static final int RECORD_START = 1;
    private static final int RECORD_CANCEL = 2;
    private static final int RECORD_MOVE = 3;
    // reasons for stopping a recording
    private static final int STOP_SEND = 11;
    private static final int STOP_CANCEL = 12;
    private static final int STOP_ERROR = 13;
    /**
     * Whole seconds recorded so far, raised by each `MSG_TALK_DURATION` tick; it is still 0 if the
     * button is released within the first second.
     */
    private int talkSeconds = 0;
    private int state = STATE_NORMAL;
    private TextView tvTalkTips;
    private TextView tvTalkDuration;
    private ImageView ivTalk;
    private ImageView ivTalkAnim;
    private Handler handler;
    private long talkUserId;

    /**
     * Time of the last accepted `ACTION_DOWN`, used to ignore presses that come within 500 ms of
     * it.
     */
    private long lastClickTime = 0;

    public VoicePanelView(Context context) {
        this(context, null);
    }

    public VoicePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VoicePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The handler is created in the constructor, so it exists before `onFinishInflate` wires
        // the touch listener.
        initHandler();
    }

    private void initHandler() {
        // Bound to the main looper because every job updates views.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TALK_DURATION:
                        // Example: at the 60th tick `talkSeconds` becomes 60 and the recording is
                        // sent; before that, each tick schedules the next one 1000 ms later.
                        talkSeconds++;
                        tvTalkDuration.setText(getTalkDurationStr());
                        if (talkSeconds >= 60) {
                            stopTalk(STOP_SEND);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_TALK_DURATION, 1000);
                        }
                        break;
                    case MSG_TALK_TIPS_REVERT:
                        tvTalkTips.setText(R.string.vs_accom_chat_panel_voice_normal);
                        tvTalkTips.setTextColor(UIUtils.getColor(R.color.vs_chat_main));
                        break;
                    case MSG_TIP_ANIM:
                        // The volume is cut to a multiple of 5 above 40 using integer division,
                        // then 4 is added. Example: volume 62 gives (22/5)*5+4 = 24, so the scale
                        // is 1+24/40*0.83 ≈ 1.50. Volume 40 gives 4, so the scale is ≈ 1.08.
                        double vol = ((int) recorder.getTalkVolume() - 40) / 5 * 5 + 4;
                        double sale = 1 + (vol / 40) * 0.83;
                        ivTalkAnim.setScaleX((float) sale);
                        ivTalkAnim.setScaleY((float) sale);
                        // The job reschedules itself every 30 ms until `stopTalk` clears the
                        // handler.
                        handler.sendEmptyMessageDelayed(MSG_TIP_ANIM, 30);
                        break;
                }
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTalkTips = (TextView) findViewById(R.id.tv_talk_tips);
        tvTalkDuration = (TextView) findViewById(R.id.tv_talk_duration);
        ivTalk = (ImageView) findViewById(R.id.iv_talk);
        ivTalkAnim = (ImageView) findViewById(R.id.iv_talk_anim);
        ivTalk.setOnTouchListener(touchListener);
        setState(STATE_NORMAL);
    }

    private VoiceRecorder.OnErrorListener errorListener = new VoiceRecorder.OnErrorListener() {
        @Override
        public void onError() {
            stopTalk(STOP_ERROR);
        }
    };

    /**
     * Field initializers run in source order, so `errorListener` must be declared above this line;
     * otherwise the recorder would receive null.
     */
    private VoiceRecorder recorder = new VoiceRecorder(errorListener);

    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // Coordinates are relative to `ivTalk`, which is what `isInCancelArea` compares
            // against.
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            boolean invalid;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    long currentClikTime = System.currentTimeMillis();
                    // Returning false from `ACTION_DOWN` means the button gets no further events
                    // of this gesture, so a quick second press cannot start a recording.
                    if (Math.abs(currentClikTime - lastClickTime) < 500) {
                        return false;
                    }
                    lastClickTime = currentClikTime;
                    // If permission is missing, `startTalk` leaves the state normal, so the
                    // following move and up events return early.
                    startTalk();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!isTalking()) return true;
                    // Releasing in the talking state sends the recording; releasing while in the
                    // cancel area discards it.
                    stopTalk(state == STATE_TALKING ? STOP_SEND : STOP_CANCEL);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isTalking()) return true;
                    invalid = isInCancelArea(x, y);
                    int flag = invalid ? STATE_CANCEL : STATE_TALKING;
                    // The move event and the state change fire only when the finger crosses the
                    // button edge, not on every move.
                    if (flag != state) {
                        int color = invalid ? UIUtils.getColor(R.color.vs_accom_chat_panel_talk_canel)
                                : UIUtils.getColor(R.color.vs_accom_chat_panel_talking);
                        EventBus.getDefault().post(VoiceRecordWrap.obtain(RECORD_MOVE, color));
                        setState(flag);
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Any point outside the button's own bounds counts as cancel. For example, x = -5 or y greater
     * than the height returns true.
     */
    private boolean isInCancelArea(int x, int y) {
        if (x < 0 || x > ivTalk.getWidth()) return true;
        if (y < 0 || y > ivTalk.getHeight()) return true;
        return false;
    }

    public boolean isTalking() {
        return state != STATE_NORMAL;
    }

    private void startTalk() {
        // Without the permission, it posts a request event and does nothing else.
        if (!PermissionManager.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
            EventBus.getDefault().post(AudioPermissionWrap.obtain());
            return;
        }
        talkSeconds = 0;
        // Clears leftover messages, including a pending tip revert, before the new tick and
        // animation are scheduled.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_TALK_DURATION, 1000);
        handler.sendEmptyMessageDelayed(MSG_TIP_ANIM, 30);
        setState(STATE_TALKING);
        EventBus.getDefault()
                .post(VoiceRecordWrap.obtain(RECORD_START, UIUtils.getColor(R.color.vs_accom_chat_panel_talking)));
        recorder.start(talkUserId);
    }

    /**
     * The parameter shadows the `state` field; here it is a stop reason: `STOP_SEND`,
     * `STOP_CANCEL` or `STOP_ERROR`.
     */
    private void stopTalk(int state) {
        // Clearing the handler first ensures no duration tick can call `stopTalk` again, and no
        // animation frame can rescale after the reset.
        handler.removeCallbacksAndMessages(null);
        setState(STATE_NORMAL);
        ivTalkAnim.setScaleX(1);
        ivTalkAnim.setScaleY(1);
        if (talkSeconds == 0) {
            showTip(R.string.vs_accom_chat_panel_voice_short);
        }
        VoiceRecordWrap recordWrap;
        // Only a send keeps the file and reports its path and length; cancel and error delete it
        // and post `RECORD_CANCEL` with color 0.
        if (state == STOP_SEND) {
            String path = recorder.getVoiceFilePath();
            recordWrap = VoiceRecordWrap.obtainSuccess(talkSeconds, path);
        } else {
            recorder.deleteVoiceFile();
            recordWrap = VoiceRecordWrap.obtain(RECORD_CANCEL, 0);
        }
        // On an error within the first second, this tip overwrites the short-recording tip; each
        // tip schedules its own revert.
        if (state == STOP_ERROR) {
            showTip(R.string.vs_accom_chat_panel_voice_record_error);
        }
        // The event is posted before `recorder.stop()` is called.
        EventBus.getDefault().post(recordWrap);
        recorder.stop();
    }

    /**
     * Shows a warning in the cancel color and restores the normal tip 2000 ms later through
     * `MSG_TALK_TIPS_REVERT`.
     */
    private void showTip(@StringRes int str) {
        tvTalkTips.setText(str);
        tvTalkTips.setTextColor(UIUtils.getColor(R.color.vs_accom_chat_panel_talk_canel));
        handler.sendEmptyMessageDelayed(MSG_TALK_TIPS_REVERT, 2000);
    }

    private void setState(int state) {
        // Repeating the current state does nothing, so the move handler's changes only repaint on
        // a real transition.
        if (state == this.state) return;
        switch (state) {
            case STATE_NORMAL:
                tvTalkTips.setText(R.string.vs_accom_chat_panel_voice_normal);
                tvTalkTips.setTextColor(UIUtils.getColor(R.color.vs_chat_main));
                tvTalkDuration.setVisibility(GONE);
                ivTalk.setImageResource(R.drawable.vs_accom_chat_panel_voice_normal);
                break;
            case STATE_TALKING:
                tvTalkTips.setText(R.string.vs_accom_chat_panel_voice_ing);
                tvTalkTips.setTextColor(UIUtils.getColor(R.color.vs_accom_chat_panel_talking));
                tvTalkDuration.setVisibility(VISIBLE);
                tvTalkDuration.setText(getTalkDurationStr());
                tvTalkDuration.setTextColor(UIUtils.getColor(R.color.vs_accom_chat_panel_talking));
                ivTalk.setImageResource(R.drawable.vs_accom_chat_panel_voice_talking);
                ivTalkAnim.setImageResource(R.drawable.vs_accom_chat_voice_talking_anim);
                break;
            case STATE_CANCEL:
                // The duration text is left visible, because the cancel state is reached only from
                // the talking state, where it is already shown.
                tvTalkTips.setText(R.string.vs_accom_chat_panel_voice_cancel);
                tvTalkTips.setTextColor(UIUtils.getColor(R.color.vs_accom_chat_panel_talk_canel));
                tvTalkDuration.setTextColor(UIUtils.getColor(R.color.vs_accom_chat_panel_talk_canel));
                ivTalk.setImageResource(R.drawable.vs_accom_chat_panel_voice_cancel);
                ivTalkAnim.setImageResource(R.drawable.vs_accom_chat_voice_talk_cancel_anim);
                break;
        }
        this.state = state;
    }

    private String getTalkDurationStr() {
        // For example, 7 seconds is shown as 7".
        return String.format("%d\"", talkSeconds);
    }

    public void setTalkUserId(long userId) {
        // Read when `startTalk` calls `recorder.start`, so it must be set before the user presses
        // the button.
        this.talkUserId = userId;
    }

    public void destroy() {
        if (isTalking()) {
            // Cancels an active recording: its file is deleted and a cancel event is posted.
            stopTalk(STOP_CANCEL);
        }
        // Also drops the tip revert that `stopTalk` may have just scheduled.
        handler.removeCallbacksAndMessages(null);
    }
}
