/*
 * Connects SettingActivity's view fields to the inflated layout and routes clicks on its four rows
 * to onViewClicked. The constructor looks up each required view by id, casts it and stores it on
 * the activity. For clickable rows it also keeps its own reference, so that unbind can detach the
 * listener. unbind may run once: it nulls the target, the activity's fields and the listeners, and
 * a second call throws.
 */
package com.vivo.vs.main.module.setting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.vivo.vs.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so null here means the bindings were already cleared.
   */
  private SettingActivity target;

  /**
   * These four views are kept separately because unbind nulls the activity's fields before it
   * removes the listeners.
   */
  private View viewRlCheckupdate;

  private View viewRlNotice;

  private View viewRlCleanCache;

  private View viewRlUseragreement;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // description string names the field in that error.
    target.tvNoticeOpen = Utils.findRequiredViewAsType(source, R.id.tv_notice_open, "field 'tvNoticeOpen'", TextView.class);
    // The description also names onViewClicked, because this view is both a field and a click
    // source.
    view = Utils.findRequiredView(source, R.id.rl_notice, "field 'rlNotice' and method 'onViewClicked'");
    target.rlNotice = Utils.castView(view, R.id.rl_notice, "field 'rlNotice'", RelativeLayout.class);
    viewRlNotice = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sbVoice = Utils.findRequiredViewAsType(source, R.id.sb_voice, "field 'sbVoice'", SwitchButton.class);
    target.sbShake = Utils.findRequiredViewAsType(source, R.id.sb_shake, "field 'sbShake'", SwitchButton.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    target.imRight = Utils.findRequiredViewAsType(source, R.id.im_right, "field 'imRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_clean_cache, "field 'rlCleanCache' and method 'onViewClicked'");
    target.rlCleanCache = Utils.castView(view, R.id.rl_clean_cache, "field 'rlCleanCache'", RelativeLayout.class);
    viewRlCleanCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    target.imRight2 = Utils.findRequiredViewAsType(source, R.id.im_right2, "field 'imRight2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_checkupdate, "field 'rlCheckupdate' and method 'onViewClicked'");
    target.rlCheckupdate = Utils.castView(view, R.id.rl_checkupdate, "field 'rlCheckupdate'", RelativeLayout.class);
    viewRlCheckupdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_useragreement, "field 'rlUseragreement' and method 'onViewClicked'");
    target.rlUseragreement = Utils.castView(view, R.id.rl_useragreement, "field 'rlUseragreement'", RelativeLayout.class);
    viewRlUseragreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the already nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoticeOpen = null;
    target.rlNotice = null;
    target.sbVoice = null;
    target.sbShake = null;
    target.tvCacheSize = null;
    target.imRight = null;
    target.rlCleanCache = null;
    target.tvAppVersion = null;
    target.imRight2 = null;
    target.rlCheckupdate = null;
    target.rlUseragreement = null;

    // Removing each listener drops the anonymous class that holds the final target reference to
    // the activity.
    viewRlNotice.setOnClickListener(null);
    viewRlNotice = null;
    viewRlCleanCache.setOnClickListener(null);
    viewRlCleanCache = null;
    viewRlCheckupdate.setOnClickListener(null);
    viewRlCheckupdate = null;
    viewRlUseragreement.setOnClickListener(null);
    viewRlUseragreement = null;
  }
}
