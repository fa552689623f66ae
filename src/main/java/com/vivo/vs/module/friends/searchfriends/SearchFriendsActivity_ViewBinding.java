/*
 * Injects SearchFriendsActivity's views and routes taps on the search row and the cancel button to
 * its onViewClicked, after the base binding has bound the parent class's views. The two clickable
 * views are kept in fields so unbind can detach their listeners. unbind clears the activity's view
 * fields, then lets the base class clear its own.
 */
package com.vivo.vs.module.friends.searchfriends;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

public class SearchFriendsActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  private SearchFriendsActivity target;

  private View viewSearchId;

  private View viewCancel;

  @UiThread
  public SearchFriendsActivity_ViewBinding(final SearchFriendsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etInputId = Utils.findRequiredViewAsType(source, R.id.et_input_id, "field 'etInputId'", EditText.class);
    target.tvSearchId = Utils.findRequiredViewAsType(source, R.id.tv_search_id, "field 'tvSearchId'", TextView.class);
    // One lookup serves both the rlSearchId field and the click listener; a missing view makes
    // findRequiredView throw with the quoted description.
    view = Utils.findRequiredView(source, R.id.rl_search_id, "field 'rlSearchId' and method 'onViewClicked'");
    target.rlSearchId = Utils.castView(view, R.id.rl_search_id, "field 'rlSearchId'", RelativeLayout.class);
    viewSearchId = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not start two
    // searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchFriendsActivity target = this.target;
    // A second unbind reaches this check because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputId = null;
    target.tvSearchId = null;
    target.rlSearchId = null;

    viewSearchId.setOnClickListener(null);
    viewSearchId = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;

    super.unbind();
  }
}
