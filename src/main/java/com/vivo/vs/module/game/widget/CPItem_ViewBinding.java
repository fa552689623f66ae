/*
 * Wires CPItem's recyclerView field to the R.id.rv_cp view in the source and clears it on unbind;
 * findRequiredViewAsType fails if that view is missing or of another type.
 */
package com.vivo.vs.module.game.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;

public class CPItem_ViewBinding implements Unbinder {
  private CPItem target;

  @UiThread
  public CPItem_ViewBinding(CPItem target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_cp, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CPItem target = this.target;
    // target is nulled before the field, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
