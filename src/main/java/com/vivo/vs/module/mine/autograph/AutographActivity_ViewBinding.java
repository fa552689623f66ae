/*
 * ButterKnife binding for AutographActivity. The constructor looks up the EditText and the counter
 * view and routes clicks on back and save to onViewClicked through debouncing listeners; unbind
 * reverses all of it.
 */
package com.vivo.vs.module.mine.autograph;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

public class AutographActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  private AutographActivity target;

  /**
   * Kept only so unbind can detach the listener, since the activity has no field for these views.
   */
  private View viewBack;

  private View viewSave;

  @UiThread
  public AutographActivity_ViewBinding(AutographActivity target, View source) {
    super(target, source);

    this.target = target;

    target.etAutograph = Utils.findRequiredViewAsType(source, R.id.et_autograph, "field 'etAutograph'", EditText.class);
    target.tvTextNum = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'tvTextNum'", TextView.class);
    View view;
    // findRequiredView throws if the layout lacks this id, quoting the description in its message.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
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
    AutographActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAutograph = null;
    target.tvTextNum = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;

    // The base binding is cleared last, after this class has released its own references.
    super.unbind();
  }
}
