/*
 * Renders one chat row for a game invitation the user sent, including its outcome. bindData stores
 * the game handler and resend callback. setData then picks which of the invite, state-text and
 * settlement panels show, based on the send state and the extra text. updateTime decides whether
 * the timestamp header shows by comparing with the adapter's previous message. Extras ending in
 * _anim play a reveal animation once and are then rewritten, in the message store and on msg, to
 * their settled value, so a later bind shows the result without animating. The tv_again button,
 * wired through ButterKnife, starts the same game again when cached game info exists.
 */
package com.vivo.vs.module.accompany.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.bean.Msg;
import com.vivo.vs.bean.cache.GameInfoCache;

import unnamed.AnimUtils;
import unnamed.ChatGameHandler;
import unnamed.ChatMessageSender;
import unnamed.Clock;
import unnamed.ImageEffectUtils;
import unnamed.ImageLoader;
import unnamed.TimeUtils;

/**
 * @description 发出去的游戏消息item
 */
public class ChatSendGameItem extends RelativeLayout {

    /**
     * Set on each bindData; onViewClicked calls into it, so the item must be bound before tv_again
     * can be tapped.
     */
    private ChatGameHandler gameListener;
    /**
     * Set on each bindData; the status-view click hands the message to it for resending.
     */
    private ChatMessageSender.ResendListener sendCallback;

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;

    @BindView(R.id.head_photo)
    ImageView headPhoto;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.rl_game_invite)
    RelativeLayout rlGameInvite;
    @BindView(R.id.iv_game_result)
    ImageView ivGameResult;
    @BindView(R.id.rl_settlement)
    RelativeLayout rlSettlement;

    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.iv_game)
    ImageView ivGame;

    @BindView(R.id.iv_fireworks)
    ImageView ivFireworks;
    @BindView(R.id.settlement_head_photo)
    ImageView settlementHeadPhoto;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.msg_status)
    ImageView statusView;

    private Msg msg;
    private Context context;

    public ChatSendGameItem(Context context) {
        super(context);
        initView(context);
    }

    public ChatSendGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatSendGameItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With this as root, inflate returns the item itself, so ButterKnife.bind fills the
        // annotated fields below and wires tv_again through ChatSendGameItem_ViewBinding.
        View rootView = inflate(context, R.layout.c4, this);
        ButterKnife.bind(rootView);
        this.context = context;
    }

    /**
     * pos and adapter are used only for the timestamp header, and adapter.getItem(pos - 1) must
     * return a Msg.
     */
    public void bindData(ChatGameHandler gameListener, Msg msg, int pos, Adapter adapter,
                         ChatMessageSender.ResendListener sendCallback) {
        this.gameListener = gameListener;
        this.sendCallback = sendCallback;
        setData(msg);
        updateTime(msg, pos, adapter);
    }

    private void setData(Msg msg) {
        this.msg = msg;
        tvGameName.setText(msg.getGameMessage().getGameName());
        // Default effect level for the game image. The invalid, failure, victory_failure, refuse
        // and failed-send states drop it to 0, while the waiting, victory and draw states keep 50.
        ImageEffectUtils.setEffectLevel(ivGame, 50);
        String result = msg.getExtraMessage();
        ImageLoader.loadHeadPhoto(context, headPhoto, msg.getHeadPhoto());
        ImageLoader.loadGameImage(context, ivGame, msg.getGameMessage().getGameImageUrl());

        //发送结果
        if (msg.getSendState() == 2) {
            //进度条
            progressBar.setVisibility(GONE);
            // Only send state 2 reaches the outcome branches below; every other value goes to the
            // failed-send branch at the end.
            statusView.setVisibility(GONE);

            // A null or empty extra is treated the same as waiting.
            if (TextUtils.equals(result, "waiting") || TextUtils.isEmpty(result)) {
                // Elapsed seconds since the invite's date, truncated: 45 500 ms gives 45, so
                // restTime is 15 and the timer shows 15. The value is computed only at bind time,
                // so the number changes only when the item is bound again.
                long count = (Clock.currentTimeMillis() - msg.getGameMessage().getDate()) / 1000;
                //倒计时
                int restTime = 60 - (int) count;
                // At zero or below, "invalid" is written to the store and to msg, and the invalid
                // layout is shown in this pass.
                if (restTime <= 0) {
                    //设置为超时状态
                    Msg.setVIVOMessageExtra(msg.getVivoMessageId(), "invalid");
                    msg.setExtraMessage("invalid");
                    ImageEffectUtils.setEffectLevel(ivGame, 0);
                    rlGameInvite.setVisibility(GONE);
                    tvState.setVisibility(VISIBLE);
                    rlSettlement.setVisibility(GONE);
                    tvState.setText(getResources().getString(R.string.war_invalid));
                } else {
                    rlGameInvite.setVisibility(VISIBLE);
                    tvState.setVisibility(VISIBLE);
                    rlSettlement.setVisibility(GONE);
                    tvTimer.setText(String.valueOf(restTime));
                    tvState.setText(getResources().getString(R.string.waiting_for_acceptance));
                }
            } else if (TextUtils.equals(result, "invalid")) {
                //游戏超过60s 无效 提示游戏无效
                ImageEffectUtils.setEffectLevel(ivGame, 0);
                rlGameInvite.setVisibility(GONE);
                tvState.setVisibility(VISIBLE);
                rlSettlement.setVisibility(GONE);
                tvState.setText(getResources().getString(R.string.war_invalid));
            } else if (TextUtils.equals(result, "failure")) {
                //对方赢了 我输了
                rlGameInvite.setVisibility(GONE);
                tvState.setVisibility(GONE);
                rlSettlement.setVisibility(VISIBLE);
                ivFireworks.setVisibility(GONE);
                ImageEffectUtils.setEffectLevel(ivGame, 0);
                ImageLoader.loadHeadPhoto(context, settlementHeadPhoto, msg.getHeadPhoto());
                ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gg));
            } else if (TextUtils.equals(result, "victory_anim")) {
                //对方输了 我赢了 播放动画
                rlGameInvite.setVisibility(GONE);
                tvState.setVisibility(GONE);
                rlSettlement.setVisibility(VISIBLE);
                ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gj));
                ivFireworks.setVisibility(VISIBLE);
                ImageLoader.loadHeadPhoto(context, settlementHeadPhoto, msg.getHeadPhoto());
                // After the one-time reveal, the extra becomes victory both in the store and on
                // msg, so the next bind takes the plain victory branch without animating.
                AnimUtils.playRevealAnim(rlSettlement, 1000L);
                //更新extra
                Msg.setVIVOMessageExtra(msg.getVivoMessageId(), "victory");
                msg.setExtraMessage("victory");
            } else if (TextUtils.equals(result, "victory")) {
                //对方输了 我赢了
                rlGameInvite.setVisibility(GONE);
                tvState.setVisibility(GONE);
                rlSettlement.setVisibility(VISIBLE);
                ivFireworks.setVisibility(VISIBLE);
                ImageLoader.loadHeadPhoto(context, settlementHeadPhoto, msg.getHeadPhoto());
                ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gj));
            } else if (TextUtils.equals(result, "victory_failure")) {
                //对方赢了 我输了 播放动画
                rlGameInvite.setVisibility(GONE);
                tvState.setVisibility(GONE);
                rlSettlement.setVisibility(VISIBLE);
                ImageEffectUtils.setEffectLevel(ivGame, 0);
                ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gg));
                ivFireworks.setVisibility(GONE);
                ImageLoader.loadHeadPhoto(context, settlementHeadPhoto, msg.getHeadPhoto());
                // Same pattern: victory_failure settles to failure, whose branch shows the same
                // settlement without the animation.
                AnimUtils.playRevealAnim(rlSettlement, 1000L);
                //更新extra
                Msg.setVIVOMessageExtra(msg.getVivoMessageId(), "failure");
                msg.setExtraMessage("failure");
            } else if (TextUtils.equals(result, "draw_anim")) {
                //平局 播放动画
                rlGameInvite.setVisibility(GONE);
                tvState.setVisibility(GONE);
                rlSettlement.setVisibility(VISIBLE);
                ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gh));
                ivFireworks.setVisibility(GONE);
                ImageLoader.loadHeadPhoto(context, settlementHeadPhoto, msg.getHeadPhoto());
                // draw_anim settles to draw after animating once.
                AnimUtils.playRevealAnim(rlSettlement, 1000L);
                //更新extra
                Msg.setVIVOMessageExtra(msg.getVivoMessageId(), "draw");
                msg.setExtraMessage("draw");
            } else if (TextUtils.equals(result, "draw")) {
                //平局
                rlGameInvite.setVisibility(GONE);
                tvState.setVisibility(GONE);
                rlSettlement.setVisibility(VISIBLE);
                ivFireworks.setVisibility(GONE);
                ImageLoader.loadHeadPhoto(context, settlementHeadPhoto, msg.getHeadPhoto());
                ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gh));
            } else if (TextUtils.equals(result, "refuse")) {
                //拒绝
                rlGameInvite.setVisibility(GONE);
                tvState.setVisibility(VISIBLE);
                rlSettlement.setVisibility(GONE);
                ImageEffectUtils.setEffectLevel(ivGame, 0);
                if (msg.getType() == 4) {
                    tvState.setText(context.getResources().getString(R.string.refuse));
                } else {
                    tvState.setText(context.getResources().getString(R.string.be_rejected));
                }
            }

            // statusView was just hidden, so this listener fires only if other code shows it
            // again. It reads the sendCallback and msg fields at click time, so it uses whatever
            // the latest bindData stored.
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCallback.onResend(msg.getVivoMessage());
                }
            });
        } else {
            //发送失败
            progressBar.setVisibility(GONE);
            statusView.setVisibility(GONE);

            //发送失败 游戏也视为无效
            ImageEffectUtils.setEffectLevel(ivGame, 0);
            rlGameInvite.setVisibility(GONE);
            tvState.setVisibility(VISIBLE);
            rlSettlement.setVisibility(GONE);
            //发送失败，设为无效状态
            Msg.setVIVOMessageExtra(msg.getVivoMessageId(), "invalid");
            // Only the store gets invalid here; unlike the timeout branch, msg keeps its own extra
            // for this bind.
            tvState.setText(getResources().getString(R.string.invalid_send_fail));
        }
    }

    /**
     * Shows the timestamp header for the first row, when the previous row is null, or when
     * TimeUtils puts this message and the previous one in different time groups. Otherwise it
     * hides the header, so consecutive messages share one.
     */
    private void updateTime(Msg msg, int pos, Adapter adapter) {
        if (pos == 0) {
            //第一条消息
            time.setText(msg.getStrTime());
            rlTime.setVisibility(VISIBLE);
        } else {
            // The adapter must hold Msg items, or this cast fails.
            Msg prevMsg = (Msg) adapter.getItem(pos - 1);
            if (prevMsg != null) {
                if (TimeUtils.isSameTimeGroup(msg.getTime(), prevMsg.getTime())) {
                    rlTime.setVisibility(GONE);
                } else {
                    time.setText(msg.getStrTime());
                    rlTime.setVisibility(VISIBLE);
                }
            } else {
                time.setText(msg.getStrTime());
                rlTime.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Called through the binding's debounced listener. It uses the msg from the last bind and
     * checks the game-info cache for its game id before starting a rematch; otherwise it reports
     * missing info to the handler.
     */
    @OnClick(R.id.tv_again)
    public void onViewClicked() {
        //检查是否有游戏信息
        boolean isHaveInfo = GameInfoCache.getInstance().
                isHaveGameInfo(msg.getGameMessage().getGameId());

        if (isHaveInfo) {
            //再来一局
            gameListener.startGame(msg.getGameMessage().getGameId());
        } else {
            gameListener.onGameInfoMissing();
        }
    }
}
