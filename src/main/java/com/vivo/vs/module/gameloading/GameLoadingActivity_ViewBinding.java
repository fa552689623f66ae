/*
 * Binds five views of the loading layout to GameLoadingActivity fields and routes taps on iv_back
 * to its no-argument onViewClicked. unbind reverses both and may run only once.
 */
package com.vivo.vs.module.gameloading;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class GameLoadingActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  private GameLoadingActivity target;

  private View viewIvBack;

  @UiThread
  public GameLoadingActivity_ViewBinding(final GameLoadingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imGameIcon = Utils.findRequiredViewAsType(source, R.id.im_game_icon, "field 'imGameIcon'", CircleImageView.class);
    target.tvGameName = Utils.findRequiredViewAsType(source, R.id.tv_game_name, "field 'tvGameName'", TextView.class);
    target.tvGameBfb = Utils.findRequiredViewAsType(source, R.id.tv_game_bfb, "field 'tvGameBfb'", TextView.class);
    target.circularZoomLoadingAnim = Utils.findRequiredViewAsType(source, R.id.czl_wait, "field 'circularZoomLoadingAnim'", ImageView.class);
    // iv_back gets no field here; only its click is bound, through a debouncing listener, so a
    // quick double tap reaches onViewClicked once.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GameLoadingActivity target = this.target;
    // Clearing twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imGameIcon = null;
    target.tvGameName = null;
    target.tvGameBfb = null;
    target.circularZoomLoadingAnim = null;

    // The saved view is needed because no field holds iv_back.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    super.unbind();
  }
}
