/*
 * Wires CPListItem's four view fields to their ids in the source view and sets all of them back to
 * null on unbind. findRequiredViewAsType fails if any of these views is missing or of another
 * type.
 */
package com.vivo.vs.module.game.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;

public class CPListItem_ViewBinding implements Unbinder {
  private CPListItem target;

  @UiThread
  public CPListItem_ViewBinding(CPListItem target, View source) {
    this.target = target;

    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.cpGameItem = Utils.findRequiredViewAsType(source, R.id.rl_cp_game_item, "field 'cpGameItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CPListItem target = this.target;
    // target is nulled before the fields, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, any later use of these fields in setData or the online count callback throws
    // NullPointerException.
    target.iv_icon = null;
    target.tv_name = null;
    target.tv_content = null;
    target.cpGameItem = null;
  }
}
