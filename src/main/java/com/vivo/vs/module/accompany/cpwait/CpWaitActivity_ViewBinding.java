/*
 * Binds CpWaitActivity's views and its close-button click, on top of the bindings that the base
 * activity binding sets up. The constructor calls the parent binding first, then assigns each
 * annotated field by id with a type check. unbind clears those fields and the close listener
 * before calling the parent unbind, and it throws if called a second time.
 */
package com.vivo.vs.module.accompany.cpwait;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

public class CpWaitActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  private CpWaitActivity target;

  private View viewClose;

  @UiThread
  public CpWaitActivity_ViewBinding(final CpWaitActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlCountDown = Utils.findRequiredViewAsType(source, R.id.rl_count_down, "field 'rlCountDown'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivMineHead = Utils.findRequiredViewAsType(source, R.id.iv_mine_head, "field 'ivMineHead'", ImageView.class);
    target.ivHeHead = Utils.findRequiredViewAsType(source, R.id.iv_he_head, "field 'ivHeHead'", ImageView.class);
    target.tvHeName = Utils.findRequiredViewAsType(source, R.id.tv_he_name, "field 'tvHeName'", TextView.class);
    target.rlHeHead = Utils.findRequiredViewAsType(source, R.id.rl_he_head, "field 'rlHeHead'", RelativeLayout.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", RelativeLayout.class);
    // The close container is looked up once and serves both as the rlClose field and as the click
    // source, so the error message names both uses.
    view = Utils.findRequiredView(source, R.id.rl_close, "field 'rlClose' and method 'onViewClicked'");
    target.rlClose = Utils.castView(view, R.id.rl_close, "field 'rlClose'", RelativeLayout.class);
    viewClose = view;
    // Clicks are debounced and routed to the no-argument onViewClicked, which cancels the match
    // and closes the screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvCpOk = Utils.findRequiredViewAsType(source, R.id.tv_cp_ok, "field 'tvCpOk'", TextView.class);
    target.ivHeSex = Utils.findRequiredViewAsType(source, R.id.iv_he_sex, "field 'ivHeSex'", ImageView.class);
  }

  @Override
  public void unbind() {
    CpWaitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.rlCountDown = null;
    target.ivIcon = null;
    target.ivMineHead = null;
    target.ivHeHead = null;
    target.tvHeName = null;
    target.rlHeHead = null;
    target.rlCenter = null;
    target.rlClose = null;
    target.tvCpOk = null;
    target.ivHeSex = null;

    viewClose.setOnClickListener(null);
    viewClose = null;

    // The parent bindings are released after this class's own fields, the reverse of the order the
    // constructor set them up.
    super.unbind();
  }
}
