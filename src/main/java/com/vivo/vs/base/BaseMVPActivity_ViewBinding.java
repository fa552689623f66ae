/*
 * Fills and clears BaseMVPActivity's two optional view fields. The constructor looks up
 * title_barview and tv_no_network in source and leaves a field null when its view is absent, and
 * unbind resets both.
 */
package com.vivo.vs.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.view.TitleBarView;

public class BaseMVPActivity_ViewBinding implements Unbinder {
  private BaseMVPActivity target;

  @UiThread
  public BaseMVPActivity_ViewBinding(BaseMVPActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findOptionalViewAsType(source, R.id.title_barview, "field 'titleBar'", TitleBarView.class);
    target.tvNoNetwork = Utils.findOptionalViewAsType(source, R.id.tv_no_network, "field 'tvNoNetwork'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMVPActivity target = this.target;
    // A second unbind throws; the target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvNoNetwork = null;
  }
}
