/*
 * Injects GameFragment's eight views by ID; if any is missing or of the wrong type, the lookup
 * fails with the quoted field name. Unlike the activity binding, it has no base class and adds no
 * click listeners, because the fragment sets its own listeners in code. unbind nulls every field
 * and throws on a second call, because target is cleared the first time. After unbind, the
 * fragment's null checks on gameModule, rlNetError, tvNotice, oftenGameView and scrollView let
 * late presenter or socket callbacks return quietly.
 */
package com.vivo.vs.module.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.module.game.widget.OftenGameView;
import com.vivo.vs.view.ZoomInScrollView;
import com.vivo.vs.view.convenientbanner.ConvenientBanner;

public class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  @UiThread
  public GameFragment_ViewBinding(GameFragment target, View source) {
    this.target = target;

    target.gameModule = Utils.findRequiredViewAsType(source, R.id.rv_game_module, "field 'gameModule'", RecyclerView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", ConvenientBanner.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ZoomInScrollView.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicatorLayout'", LinearLayout.class);
    target.titleBa = Utils.findRequiredViewAsType(source, R.id.title_ba, "field 'titleBa'", RelativeLayout.class);
    target.oftenGameView = Utils.findRequiredViewAsType(source, R.id.often_game_view, "field 'oftenGameView'", OftenGameView.class);
    target.rlNetError = Utils.findRequiredViewAsType(source, R.id.rl_net_error, "field 'rlNetError'", RelativeLayout.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameModule = null;
    target.bannerView = null;
    target.scrollView = null;
    target.indicatorLayout = null;
    target.titleBa = null;
    target.oftenGameView = null;
    target.rlNetError = null;
    target.tvNotice = null;
  }
}
