/*
 * Shows a game invitation's name, icon and state, and works out on each bind how many seconds are
 * left. When a waiting invitation's time runs out, the bind marks the message invalid. The accept
 * and refuse buttons post a GameDealWrap with the invitation's ids. The icon, tapped by the sender
 * on an invitation that is no longer waiting, posts a GameWrap to invite again. The bound model is
 * kept in a field so the click handlers act on the latest bind.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.bean.Msg;
import com.vivo.vs.accom.module.chat.data.ChatGameModel;
import com.vivo.vs.accom.module.chat.data.ChatMessageModel;
import com.vivo.vs.accom.module.chat.event.GameDealWrap;
import com.vivo.vs.accom.module.chat.event.GameInvalidWrap;
import com.vivo.vs.accom.module.chat.event.GameWrap;
import com.vivo.vs.accom.module.chat.popmenu.PopMenuModel;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameMessage;
import com.vivo.vs.accom.utils.AccomConstant;
import com.vivo.vs.core.utils.Setting;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A game invitation row. A waiting invitation counts down INVITATION_GAME_TIME seconds from its
 * date (the chat refreshes the list every second); the receiver may accept or refuse it meanwhile.
 * When the time is up the invitation turns invalid; the sender's side then tells the receiver.
 * A finished one shows the result, and the sender may tap it to invite again.
 */
abstract class GameViewHolder extends ChatMessageViewHolder {

    /**
     * A copy of the flag, as the parent's own field is private.
     */
    private final boolean isSend;
    private ImageView gameIcon;
    private TextView gameName;
    private TextView stateView;
    private View acceptView;
    private View refuseView;
    /**
     * Set on each bind and null before the first, so the click handlers check it.
     */
    private ChatGameModel model;

    GameViewHolder(ViewGroup parent, int layoutId, boolean isSend) {
        super(parent, layoutId, isSend);
        this.isSend = isSend;
    }

    @Override
    protected void onBindContentView(View view) {
        view.findViewById(R.id.ll_game).setVisibility(View.VISIBLE);
        gameIcon = (ImageView) view.findViewById(R.id.iv_game_icon);
        gameName = (TextView) view.findViewById(R.id.tv_game_name);
        stateView = (TextView) view.findViewById(R.id.tv_game_state);
        acceptView = view.findViewById(R.id.tv_game_accept);
        refuseView = view.findViewById(R.id.tv_game_refuse);
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deal(true);
            }
        });
        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deal(false);
            }
        });
        gameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the sender may re-invite, and only after the invitation has stopped
                // waiting: refused, finished or invalid.
                if (isSend && model != null && !isWaiting(model)) {
                    EventBus.getDefault().post(GameWrap.obtain(model.getGameMessage().getGameId(), false));
                }
            }
        });
    }

    private void deal(boolean accept) {
        // The list refreshes only once a second, so a tap may come after the time ran out but
        // before the next bind. The seconds check drops such a tap.
        if (model == null || !isWaiting(model) || secondsLeft(model) <= 0) {
            return;
        }
        VivoGameMessage game = model.getGameMessage();
        EventBus.getDefault().post(GameDealWrap.obtain(accept, game.getGameId(), game.getInvitationId()));
    }

    @Override
    protected void onBindContent(ChatMessageModel data, List<PopMenuModel> menus) {
        model = (ChatGameModel) data;
        VivoGameMessage game = model.getGameMessage();
        gameName.setText(game.getGameName());
        ImageLoader.loadImg(gameIcon.getContext(), gameIcon, game.getGameImageUrl());
        boolean waiting = isWaiting(model);
        long left = secondsLeft(model);
        // The first bind that finds a waiting invitation with no seconds left turns it invalid.
        // With a limit of 60 s and 61,000 ms gone since its date, 60 - 61 = -1, so it expires.
        if (waiting && left <= 0) {
            // Runs out here: stored as invalid, and the sender tells the receiver.
            Msg.setChatMessageExtra(model, "invalid");
            // Setting the extra on the model too makes isWaiting false on later binds, so the
            // invalid event is posted once, not on every refresh.
            model.setExtra("invalid");
            if (isSend) {
                EventBus.getDefault().post(GameInvalidWrap.obtain(model.getMessageId()));
            }
            waiting = false;
        }
        // Only the receiver gets the accept and refuse buttons, and only while the invitation
        // waits.
        boolean canDeal = waiting && !isSend;
        acceptView.setVisibility(canDeal ? View.VISIBLE : View.GONE);
        refuseView.setVisibility(canDeal ? View.VISIBLE : View.GONE);
        // While waiting, the text is the waiting label plus the seconds left, such as 42s;
        // otherwise it comes from the stored extra.
        stateView.setText(waiting ? UIUtils.getString(R.string.vs_accom_chat_game_waiting) + " " + left + "s"
                : UIUtils.getString(stateText(model.getExtra())));
    }

    /**
     * Maps a result extra to its text. Any other extra, including invalid, shows as an invalid
     * invitation.
     */
    private static int stateText(String extra) {
        if ("refuse".equals(extra)) {
            return R.string.vs_accom_chat_game_refused;
        } else if ("victory_anim".equals(extra)) {
            return R.string.vs_accom_chat_game_victory;
        } else if ("victory_failure".equals(extra)) {
            return R.string.vs_accom_chat_game_failure;
        } else if ("draw_anim".equals(extra)) {
            return R.string.vs_accom_chat_game_draw;
        }
        return R.string.vs_accom_conversation_game_invalid;
    }

    /**
     * A null or empty extra counts as waiting, as does the extra waiting.
     */
    private static boolean isWaiting(ChatGameModel model) {
        return TextUtils.isEmpty(model.getExtra()) || "waiting".equals(model.getExtra());
    }

    private static long secondsLeft(ChatGameModel model) {
        // Date and server time are both in milliseconds and the gap is cut to whole seconds. With
        // a limit of 60 and 45,500 ms gone, 45 s have passed and 15 s are left. The result is
        // negative once the time is past.
        return AccomConstant.INVITATION_GAME_TIME - (Setting.getServerTime() - model.getGameMessage().getDate()) / 1000;
    }
}
