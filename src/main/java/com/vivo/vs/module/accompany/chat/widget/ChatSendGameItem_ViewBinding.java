/*
 * Connects ChatSendGameItem's annotated fields to the views found by id inside the source view,
 * and routes taps on tv_again to onViewClicked. The constructor does all lookups at once. unbind
 * nulls the same fields, detaches the tap listener and clears the target, so a second unbind
 * throws IllegalStateException.
 */
package com.vivo.vs.module.accompany.chat.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;

public class ChatSendGameItem_ViewBinding implements Unbinder {
    private ChatSendGameItem target;

    /**
     * Kept so unbind can remove the click listener installed on it.
     */
    private View viewAgain;

    @UiThread
    public ChatSendGameItem_ViewBinding(final ChatSendGameItem target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an error naming the quoted field when the id is missing
        // or the view has another type, so the inflated layout must contain all these ids.
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
        target.headPhoto = Utils.findRequiredViewAsType(source, R.id.head_photo, "field 'headPhoto'", ImageView.class);
        target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
        target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
        target.rlGameInvite = Utils.findRequiredViewAsType(source, R.id.rl_game_invite, "field 'rlGameInvite'", RelativeLayout.class);
        target.ivGameResult = Utils.findRequiredViewAsType(source, R.id.iv_game_result, "field 'ivGameResult'", ImageView.class);
        target.rlSettlement = Utils.findRequiredViewAsType(source, R.id.rl_settlement, "field 'rlSettlement'", RelativeLayout.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.ivGame = Utils.findRequiredViewAsType(source, R.id.iv_game, "field 'ivGame'", ImageView.class);
        target.ivFireworks = Utils.findRequiredViewAsType(source, R.id.iv_fireworks, "field 'ivFireworks'", ImageView.class);
        target.settlementHeadPhoto = Utils.findRequiredViewAsType(source, R.id.settlement_head_photo, "field 'settlementHeadPhoto'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.msg_status, "field 'statusView'", ImageView.class);
        // DebouncingOnClickListener lets one click through and drops those that follow before it
        // resets, so a quick double tap on tv_again runs onViewClicked once.
        view = Utils.findRequiredView(source, R.id.tv_again, "method 'onViewClicked'");
        viewAgain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatSendGameItem target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding holds no reference to the item after
        // unbinding.
        this.target = null;

        target.time = null;
        target.rlTime = null;
        target.headPhoto = null;
        target.tvGameName = null;
        target.tvTimer = null;
        target.rlGameInvite = null;
        target.ivGameResult = null;
        target.rlSettlement = null;
        target.tvState = null;
        target.ivGame = null;
        target.ivFireworks = null;
        target.settlementHeadPhoto = null;
        target.progressBar = null;
        target.statusView = null;

        // Removing the listener drops the anonymous class's hold on the item, which it captured
        // through the final target.
        viewAgain.setOnClickListener(null);
        viewAgain = null;
    }
}
