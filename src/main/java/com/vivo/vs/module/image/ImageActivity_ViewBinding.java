/*
 * Binds an ImageActivity to its layout without a base binding. The back button, title, head image
 * and content container are found by id and stored on the activity. The back button and the
 * content container both forward clicks, with the clicked view, to onViewClicked. unbind clears
 * the four fields and both listeners.
 */
package com.vivo.vs.module.image;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;

public class ImageActivity_ViewBinding implements Unbinder {
  private ImageActivity activity;

  private View backView;

  private View contentView;

  @UiThread
  public ImageActivity_ViewBinding(final ImageActivity activity, View source) {
    this.activity = activity;

    View view;
    // The quoted text names both the field and the method, so the exception for a missing iv_back
    // reports both uses.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    activity.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    activity.imHead = Utils.findRequiredViewAsType(source, R.id.im_head, "field 'imHead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.content, "field 'content' and method 'onViewClicked'");
    activity.content = Utils.castView(view, R.id.content, "field 'content'", RelativeLayout.class);
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageActivity target = activity;
    // A second unbind fails here because activity was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.imHead = null;
    target.content = null;

    backView.setOnClickListener(null);
    backView = null;
    contentView.setOnClickListener(null);
    contentView = null;
  }
}
