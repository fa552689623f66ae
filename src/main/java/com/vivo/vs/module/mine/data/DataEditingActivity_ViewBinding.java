/*
 * ButterKnife binding for DataEditingActivity. The constructor fills the activity's view fields
 * from the layout and attaches a debouncing click listener to each of the seven clickable ids,
 * each forwarding to onViewClicked. back, rl_boy and rl_girl are both fields and click targets, so
 * each is found once and then cast. rl_head, rl_age, rl_region and rl_save are click-only and are
 * stored here just for unbind. unbind nulls every field, detaches every listener and then lets the
 * base binding clear its own.
 */
package com.vivo.vs.module.mine.data;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

public class DataEditingActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  private DataEditingActivity target;

  /**
   * Views carrying this binding's listeners. Each listener holds target, so unbind detaches it to
   * drop that reference.
   */
  private View viewBack;

  private View viewBoy;

  private View viewGirl;

  private View viewHead;

  private View viewAge;

  private View viewRegion;

  private View viewSave;

  @UiThread
  public DataEditingActivity_ViewBinding(DataEditingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description names both the field and the method, so a missing id fails with a message
    // that points at both bindings.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    // castView throws at bind time if the view with this id is not a RelativeLayout.
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvNameContent = Utils.findRequiredViewAsType(source, R.id.tv_name_content, "field 'tvNameContent'", EditText.class);
    target.tvAgeContent = Utils.findRequiredViewAsType(source, R.id.tv_age_content, "field 'tvAgeContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_boy, "field 'rlBoy' and method 'onViewClicked'");
    target.rlBoy = Utils.castView(view, R.id.rl_boy, "field 'rlBoy'", RelativeLayout.class);
    viewBoy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_girl, "field 'rlGirl' and method 'onViewClicked'");
    target.rlGirl = Utils.castView(view, R.id.rl_girl, "field 'rlGirl'", RelativeLayout.class);
    viewGirl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRegionContent = Utils.findRequiredViewAsType(source, R.id.tv_region_content, "field 'tvRegionContent'", TextView.class);
    // Click-only ids have no activity field, so only the view is stored, for unbind.
    view = Utils.findRequiredView(source, R.id.rl_head, "method 'onViewClicked'");
    viewHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_age, "method 'onViewClicked'");
    viewAge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_region, "method 'onViewClicked'");
    viewRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_save, "method 'onViewClicked'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DataEditingActivity target = this.target;
    // Guards against a second unbind, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, any use of these fields fails with a NullPointerException instead of reaching
    // a detached view.
    target.back = null;
    target.ivHead = null;
    target.tvNameContent = null;
    target.tvAgeContent = null;
    target.rlBoy = null;
    target.rlGirl = null;
    target.tvRegionContent = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBoy.setOnClickListener(null);
    viewBoy = null;
    viewGirl.setOnClickListener(null);
    viewGirl = null;
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewAge.setOnClickListener(null);
    viewAge = null;
    viewRegion.setOnClickListener(null);
    viewRegion = null;
    viewSave.setOnClickListener(null);
    viewSave = null;

    // The base class is unbound last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
