/*
 * Wires ChatRecvGameItem's annotated view fields and click handler to views in its inflated
 * layout, and undoes that wiring in unbind. The constructor looks up each id in source through
 * Utils, which fails with the quoted field description when a required view is absent. It gives
 * the refuse, agree and again buttons debouncing listeners that all call onViewClicked, which
 * tells them apart by view id. Those three views are kept here so unbind can detach their
 * listeners after nulling the target's fields. unbind works once; a second call throws.
 */
package com.vivo.vs.module.accompany.chat.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;

public class ChatRecvGameItem_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which clears it and uses that to reject a repeated
   * call.
   */
  private ChatRecvGameItem target;

  /**
   * Kept only so unbind can remove the listener it attached.
   */
  private View refuseView;
  private View agreeView;
  private View againView;

  @UiThread
  public ChatRecvGameItem_ViewBinding(ChatRecvGameItem target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    target.headPhoto = Utils.findRequiredViewAsType(source, R.id.head_photo, "field 'headPhoto'", ImageView.class);
    target.ivGame = Utils.findRequiredViewAsType(source, R.id.iv_game, "field 'ivGame'", ImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    View view;
    // Found as a plain View first, so one reference can be cast into the field, stored for unbind
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_refuse, "field 'tvRefuse' and method 'onViewClicked'");
    target.tvRefuse = Utils.castView(view, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
    refuseView = view;
    // The anonymous listener captures target, which is why unbind must remove it as well as null
    // the fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onViewClicked'");
    target.tvAgree = Utils.castView(view, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlGameInvite = Utils.findRequiredViewAsType(source, R.id.rl_game_invite, "field 'rlGameInvite'", RelativeLayout.class);
    target.ivGameResult = Utils.findRequiredViewAsType(source, R.id.iv_game_result, "field 'ivGameResult'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_again, "field 'tvAgain' and method 'onViewClicked'");
    target.tvAgain = Utils.castView(view, R.id.tv_again, "field 'tvAgain'", TextView.class);
    againView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlSettlement = Utils.findRequiredViewAsType(source, R.id.rl_settlement, "field 'rlSettlement'", RelativeLayout.class);
    target.tvInvalid = Utils.findRequiredViewAsType(source, R.id.tv_invalid, "field 'tvInvalid'", TextView.class);
    target.ivFireworks = Utils.findRequiredViewAsType(source, R.id.iv_fireworks, "field 'ivFireworks'", ImageView.class);
    target.settlementHeadPhoto = Utils.findRequiredViewAsType(source, R.id.settlement_head_photo, "field 'settlementHeadPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRecvGameItem target = this.target;
    // Throws on a second unbind, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.rlTime = null;
    target.headPhoto = null;
    target.ivGame = null;
    target.tvGameName = null;
    target.tvTimer = null;
    target.tvRefuse = null;
    target.tvAgree = null;
    target.rlGameInvite = null;
    target.ivGameResult = null;
    target.tvAgain = null;
    target.rlSettlement = null;
    target.tvInvalid = null;
    target.ivFireworks = null;
    target.settlementHeadPhoto = null;

    // Removing the listeners drops the buttons' references to target through the anonymous
    // listeners set in the constructor.
    refuseView.setOnClickListener(null);
    refuseView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
    againView.setOnClickListener(null);
    againView = null;
  }
}
