/*
 * Binds a GameWebActivity to its layout on top of the base binding. Three views are found by id
 * and stored on the activity, and the back button forwards clicks to onViewClicked, which takes no
 * argument. unbind clears these in turn and then undoes the base binding.
 */
package com.vivo.vs.module.gameweb;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

public class GameWebActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  private GameWebActivity activity;

  private View backView;

  @UiThread
  public GameWebActivity_ViewBinding(final GameWebActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    // Fails with an exception naming the quoted field if the id is missing or the view has another
    // class.
    activity.mFrame = Utils.findRequiredViewAsType(source, R.id.web_parent, "field 'mFrame'", FrameLayout.class);
    activity.gameLoading = Utils.findRequiredViewAsType(source, R.id.rl_game_loading, "field 'gameLoading'", RelativeLayout.class);
    activity.tvGameLoading = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvGameLoading'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    // Kept here so unbind can detach the listener, since the back view is not stored on the
    // activity.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GameWebActivity target = activity;
    // A second unbind call fails here because activity is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mFrame = null;
    target.gameLoading = null;
    target.tvGameLoading = null;

    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
