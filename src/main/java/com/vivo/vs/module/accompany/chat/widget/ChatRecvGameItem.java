/*
 * Chat row for a received game invitation or game result. bind stores the user id and
 * GameClickListener, then runs setData and updateTimeHeader. setData reads the message's extra
 * state string and shows one of three panels: the invite with a countdown, the invalid or refused
 * text, or the settlement result. Some states are transient: an expired wait becomes "invalid",
 * and the animated states play the settlement animation once, then store their final state through
 * Msg.setVIVOMessageExtra and on the Msg. updateTimeHeader compares the row with the one above to
 * decide whether to show the time header, and button clicks reach onViewClicked, which forwards to
 * the presenter.
 */
package com.vivo.vs.module.accompany.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.bean.Msg;
import com.vivo.vs.bean.cache.GameInfoCache;
import com.vivo.vs.module.otheruser.OtherUserActivity;
import com.vivo.vs.protoc.ClientProto;

import unnamed.GameClickListener;
import unnamed.ViewAnimator;
import unnamed.TimeUtils;
import unnamed.ViewUtils;
import unnamed.UserSession;
import unnamed.ImageLoader;

public class ChatRecvGameItem extends RelativeLayout {

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.head_photo)
    ImageView headPhoto;
    @BindView(R.id.iv_game)
    ImageView ivGame;
    @BindView(R.id.tv_game_name)
    TextView tvGameName;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_again)
    TextView tvAgain;
    @BindView(R.id.iv_game_result)
    ImageView ivGameResult;
    @BindView(R.id.iv_fireworks)
    ImageView ivFireworks;
    @BindView(R.id.settlement_head_photo)
    ImageView settlementHeadPhoto;
    @BindView(R.id.rl_game_invite)
    RelativeLayout rlGameInvite;
    @BindView(R.id.rl_settlement)
    RelativeLayout rlSettlement;
    @BindView(R.id.tv_invalid)
    TextView tvInvalid;

    /**
     * Holds the last message passed to setData; onViewClicked reads its invitation and game ids,
     * so clicks act on the most recently bound data.
     */
    private Msg msg;
    /**
     * Opened as a profile by the head-photo click after Integer.parseInt; a null or empty value
     * makes that click do nothing.
     */
    private String userId;
    private Context context;
    /**
     * Assigned in bind and used by onViewClicked, so bind must precede any button click.
     */
    private GameClickListener presenter;

    public ChatRecvGameItem(Context context) {
        super(context);
        initView(context);
    }

    public ChatRecvGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatRecvGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // inflate attaches the layout to this item and returns it, so ButterKnife.bind receives
        // this view and fills the @BindView fields and click handlers through
        // ChatRecvGameItem_ViewBinding.
        View rootView = LayoutInflater.from(context).inflate(R.layout.c3, this);
        ButterKnife.bind(rootView);
    }

    /**
     * Position and adapter serve only updateTimeHeader's comparison with the previous row.
     */
    public void bind(GameClickListener presenter, final Msg msg, int position, Adapter adapter, String userId) {
        this.userId = userId;
        this.presenter = presenter;
        setData(msg);
        updateTimeHeader(msg, position, adapter);
    }

    private void setData(final Msg msg) {
        this.msg = msg;
        String state = msg.getExtraMessage();
        tvGameName.setText(msg.getGameMessage().getGameName());
        // Alpha 50 is the starting point. The expired, invalid, failure, victory_failure and
        // refuse branches drop it to 0, while the other states keep 50. A state matching no branch
        // changes no panel visibility, so the view keeps whatever it showed before.
        ViewUtils.setAlpha(ivGame, 50);
        // A null or empty state is handled as waiting.
        if (TextUtils.equals(state, "waiting") || TextUtils.isEmpty(state)) {
            long cur = UserSession.getCurrentTime();
            // Gives the remaining seconds of a 60-second window counted from the invitation date
            // in milliseconds. For a date of 1,000,000 and a current time of 1,015,500, integer
            // division gives 15,500 / 1000 = 15, so 45 is shown.
            long value = 60 - ((cur - msg.getGameMessage().getDate()) / 1000);
            int time = (int) value;
            // The state is set to "invalid" in both storage and msg, and the invalid layout
            // is shown in this pass.
            if (time <= 0) {
                Msg.setVIVOMessageExtra(msg.getVivoMessageId(), "invalid");
                msg.setExtraMessage("invalid");
                ViewUtils.setAlpha(ivGame, 0);
                rlGameInvite.setVisibility(View.GONE);
                tvInvalid.setVisibility(View.VISIBLE);
                rlSettlement.setVisibility(View.GONE);
                tvInvalid.setText(getResources().getString(R.string.war_invalid));
            } else {
                rlGameInvite.setVisibility(View.VISIBLE);
                tvInvalid.setVisibility(View.GONE);
                rlSettlement.setVisibility(View.GONE);
                // The countdown is written once per setData; this method schedules no refresh.
                tvTimer.setText(String.valueOf(time));
            }
        } else if (TextUtils.equals(state, "invalid")) {
            ViewUtils.setAlpha(ivGame, 0);
            rlGameInvite.setVisibility(View.GONE);
            tvInvalid.setVisibility(View.VISIBLE);
            rlSettlement.setVisibility(View.GONE);
            tvInvalid.setText(getResources().getString(R.string.war_invalid));
        } else if (TextUtils.equals(state, "failure")) {
            rlGameInvite.setVisibility(View.GONE);
            tvInvalid.setVisibility(View.GONE);
            rlSettlement.setVisibility(View.VISIBLE);
            ivFireworks.setVisibility(View.GONE);
            ViewUtils.setAlpha(ivGame, 0);
            ImageLoader.loadHead(context, settlementHeadPhoto, msg.getHeadPhoto());
            ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gg));
        } else if (TextUtils.equals(state, "victory")) {
            rlGameInvite.setVisibility(View.GONE);
            tvInvalid.setVisibility(View.GONE);
            rlSettlement.setVisibility(View.VISIBLE);
            ivFireworks.setVisibility(View.VISIBLE);
            ImageLoader.loadHead(context, settlementHeadPhoto, msg.getHeadPhoto());
            ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gj));
        } else if (TextUtils.equals(state, "draw")) {
            rlGameInvite.setVisibility(View.GONE);
            tvInvalid.setVisibility(View.GONE);
            rlSettlement.setVisibility(View.VISIBLE);
            ivFireworks.setVisibility(View.GONE);
            ImageLoader.loadHead(context, settlementHeadPhoto, msg.getHeadPhoto());
            ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gh));
        } else if (TextUtils.equals(state, "victory_anim")) {
            rlGameInvite.setVisibility(View.GONE);
            tvInvalid.setVisibility(View.GONE);
            rlSettlement.setVisibility(View.VISIBLE);
            ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gj));
            ViewAnimator.playAnimation(rlSettlement, 1000L);
            ImageLoader.loadHead(context, settlementHeadPhoto, msg.getHeadPhoto());
            ivFireworks.setVisibility(View.VISIBLE);
            Msg.setVIVOMessageExtra(msg.getVivoMessageId(), "victory");
            msg.setExtraMessage("victory");
        } else if (TextUtils.equals(state, "victory_failure")) {
            rlGameInvite.setVisibility(View.GONE);
            tvInvalid.setVisibility(View.GONE);
            rlSettlement.setVisibility(View.VISIBLE);
            ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gg));
            ImageLoader.loadHead(context, settlementHeadPhoto, msg.getHeadPhoto());
            ViewAnimator.playAnimation(rlSettlement, 1000L);
            ivFireworks.setVisibility(View.GONE);
            ViewUtils.setAlpha(ivGame, 0);
            Msg.setVIVOMessageExtra(msg.getVivoMessageId(), "failure");
            msg.setExtraMessage("failure");
        } else if (TextUtils.equals(state, "draw_anim")) {
            rlGameInvite.setVisibility(View.GONE);
            tvInvalid.setVisibility(View.GONE);
            rlSettlement.setVisibility(View.VISIBLE);
            ivGameResult.setImageDrawable(getResources().getDrawable(R.drawable.gh));
            ImageLoader.loadHead(context, settlementHeadPhoto, msg.getHeadPhoto());
            ViewAnimator.playAnimation(rlSettlement, 1000L);
            ivFireworks.setVisibility(View.GONE);
            Msg.setVIVOMessageExtra(msg.getVivoMessageId(), "draw");
            msg.setExtraMessage("draw");
        } else if (TextUtils.equals(state, "refuse")) {
            rlGameInvite.setVisibility(View.GONE);
            tvInvalid.setVisibility(View.VISIBLE);
            rlSettlement.setVisibility(View.GONE);
            ViewUtils.setAlpha(ivGame, 0);
            // A message type of 4 selects R.string.refuse; any other type selects
            // R.string.be_rejected.
            if (msg.getType() == 4)
                tvInvalid.setText(context.getResources().getString(R.string.refuse));
            else
                tvInvalid.setText(context.getResources().getString(R.string.be_rejected));
        }
        // A new listener is attached on each bind. It reads the userId field when clicked, so it
        // uses the id from the latest bind.
        headPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(userId)) {
                    OtherUserActivity.startWithUserId(context, Integer.parseInt(userId));
                }
            }
        });
        // Both images load for every state, after the branch above has chosen the panels.
        ImageLoader.loadHead(context, headPhoto, msg.getHeadPhoto());
        ImageLoader.loadImage(context, ivGame, msg.getGameMessage().getGameImageUrl());
    }

    /**
     * Position 0 always shows the header. Otherwise the header is hidden when TimeUtils.isSameTime
     * matches this row's time with the previous row's, and shown when they differ or the previous
     * item is null.
     */
    private void updateTimeHeader(Msg msg, int position, Adapter adapter) {
        if (position == 0) {
            time.setText(msg.getStrTime());
            rlTime.setVisibility(View.VISIBLE);
        } else {
            // The adapter's items are cast to Msg; position - 1 is the row directly above.
            Msg lastMsg = (Msg) adapter.getItem(position - 1);
            if (lastMsg != null && TimeUtils.isSameTime(msg.getTime(), lastMsg.getTime())) {
                rlTime.setVisibility(View.GONE);
            } else {
                time.setText(msg.getStrTime());
                rlTime.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.tv_refuse, R.id.tv_agree, R.id.tv_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Refuse calls clearInvite and then dealInvite with DEAL_REJECT, both on the bound
            // message's invitation id.
            case R.id.tv_refuse:
                //拒绝
                presenter.clearInvite(msg.getGameMessage().getInvitationId());
                presenter.dealInvite(msg.getGameMessage().getInvitationId(), ClientProto.InviteDeal.DEAL_REJECT);
                break;
            // Accept sends DEAL_ACCEPT only when GameInfoCache already holds this game id;
            // otherwise downloadGame is called and the invitation gets no answer here.
            case R.id.tv_agree:
                //接受邀请
                if (GameInfoCache.getInstance().isHaveGameInfo(msg.getGameMessage().getGameId())) {
                    presenter.dealInvite(msg.getGameMessage().getInvitationId(), ClientProto.InviteDeal.DEAL_ACCEPT);
                } else {
                    presenter.downloadGame();
                }
                break;
            // Play-again uses the same cache check, but starts the game by id instead of answering
            // an invitation.
            case R.id.tv_again:
                //再来一局
                if (GameInfoCache.getInstance().isHaveGameInfo(msg.getGameMessage().getGameId())) {
                    presenter.startGame(msg.getGameMessage().getGameId());
                } else {
                    presenter.downloadGame();
                }
                break;
        }
    }
}
