package com.vivo.vs.module.splash;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

/**
 * Binds the videoContainer view to vvSplash as a RelativeLayout. Binding throws if the view is
 * absent. unbind clears vvSplash and throws if called a second time.
 */
public class SplashActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);

    this.target = target;

    target.vvSplash = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'vvSplash'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vvSplash = null;

    super.unbind();
  }
}
