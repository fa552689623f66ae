/*
 * Binds SplashActivity's video container, found by id as a RelativeLayout, into its vvSplash
 * field. unbind clears that field and throws if it is called twice.
 */
package com.vivo.vs.module.splash;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.vvSplash = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'vvSplash'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind fail fast.
    this.target = null;

    target.vvSplash = null;
  }
}
