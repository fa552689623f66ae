/*
 * Binds a GradeActivity to its layout on top of the base binding. The list, title bar and title
 * text are looked up by id and stored on the activity. The title and back views both forward
 * clicks, with the clicked view, to onViewClicked. unbind reverses this in the same order and then
 * calls the base binding's unbind.
 */
package com.vivo.vs.module.grade;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

public class GradeActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  private GradeActivity activity;

  private View tvTitleView;

  private View backView;

  @UiThread
  public GradeActivity_ViewBinding(final GradeActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    activity.diplomaRv = Utils.findRequiredViewAsType(source, R.id.grade_rv, "field 'diplomaRv'", RecyclerView.class);
    activity.titleBa = Utils.findRequiredViewAsType(source, R.id.title_ba, "field 'titleBa'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    // One lookup serves both the field and the listener; castView checks the type, so a wrong view
    // class fails here with the quoted field name.
    activity.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    GradeActivity target = activity;
    // Guards against a second unbind, since activity is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.diplomaRv = null;
    target.titleBa = null;
    target.tvTitle = null;

    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
