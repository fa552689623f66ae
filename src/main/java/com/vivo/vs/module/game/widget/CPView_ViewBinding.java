/*
 * Wires CPView's four annotated fields to their views in the source and clears all of them on
 * unbind. findRequiredViewAsType fails if any of these views is missing or of the wrong type.
 */
package com.vivo.vs.module.game.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;

public class CPView_ViewBinding implements Unbinder {
  private CPView target;

  @UiThread
  public CPView_ViewBinding(CPView target, View source) {
    this.target = target;

    // CPView.initRecyclerView uses tvMore and recyclerView right after binding, so both must be
    // found here.
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.tvOftenGame = Utils.findRequiredViewAsType(source, R.id.tv_often_game, "field 'tvOftenGame'", TextView.class);
    target.tvOftenContent = Utils.findRequiredViewAsType(source, R.id.tv_often_content, "field 'tvOftenContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CPView target = this.target;
    // target is nulled before the fields, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMore = null;
    target.recyclerView = null;
    target.tvOftenGame = null;
    target.tvOftenContent = null;
  }
}
