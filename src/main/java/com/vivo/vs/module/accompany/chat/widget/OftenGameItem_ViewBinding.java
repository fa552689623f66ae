/*
 * Connects an OftenGameItem to its child views and click handlers and later releases them. The
 * constructor assigns each annotated field from the source view by id with a type check, and
 * registers a click listener on each of the four game slot containers that forwards the clicked
 * view to onViewClicked. The slot containers are kept in fields so unbind can detach their
 * listeners; unbind clears every field it set and may run only once per instance.
 */
package com.vivo.vs.module.accompany.chat.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;

public class OftenGameItem_ViewBinding implements Unbinder {
  private OftenGameItem target;

  /**
   * Slot containers are held here only so unbind can remove their click listeners; they are not
   * fields of the target.
   */
  private View viewGameOne;

  private View viewGameTwo;

  private View viewGameThree;

  private View viewGameFour;

  @UiThread
  public OftenGameItem_ViewBinding(final OftenGameItem target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field if the id is missing from the source or
    // the view has the wrong type, so a layout that drops one of these ids fails here instead of
    // leaving a null field.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    target.ivGameOne = Utils.findRequiredViewAsType(source, R.id.iv_game_one, "field 'ivGameOne'", ImageView.class);
    target.tvGameOne = Utils.findRequiredViewAsType(source, R.id.tv_game_one, "field 'tvGameOne'", TextView.class);
    target.ivGameTwo = Utils.findRequiredViewAsType(source, R.id.iv_game_two, "field 'ivGameTwo'", ImageView.class);
    target.tvGameTwo = Utils.findRequiredViewAsType(source, R.id.tv_game_two, "field 'tvGameTwo'", TextView.class);
    target.ivGameThree = Utils.findRequiredViewAsType(source, R.id.iv_game_three, "field 'ivGameThree'", ImageView.class);
    target.tvGameThree = Utils.findRequiredViewAsType(source, R.id.tv_game_three, "field 'tvGameThree'", TextView.class);
    target.ivGameFour = Utils.findRequiredViewAsType(source, R.id.iv_game_four, "field 'ivGameFour'", ImageView.class);
    target.tvGameFour = Utils.findRequiredViewAsType(source, R.id.tv_game_four, "field 'tvGameFour'", TextView.class);
    target.llToGame = Utils.findRequiredViewAsType(source, R.id.ll_to_game, "field 'llToGame'", LinearLayout.class);
    target.ivHeadOne = Utils.findRequiredViewAsType(source, R.id.iv_head_one, "field 'ivHeadOne'", ImageView.class);
    target.ivHeadTwo = Utils.findRequiredViewAsType(source, R.id.iv_head_two, "field 'ivHeadTwo'", ImageView.class);
    // The slot containers are looked up without a type because only their click is used; the
    // message names the handler method in case the id is missing.
    view = Utils.findRequiredView(source, R.id.rl_game_one, "method 'onViewClicked'");
    viewGameOne = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so a fast double tap reaches the handler once; the clicked view is passed on so
    // onViewClicked can tell the slots apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_game_two, "method 'onViewClicked'");
    viewGameTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_game_three, "method 'onViewClicked'");
    viewGameThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_game_four, "method 'onViewClicked'");
    viewGameFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OftenGameItem target = this.target;
    // Clearing target first makes a second unbind call throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.rlTime = null;
    target.ivGameOne = null;
    target.tvGameOne = null;
    target.ivGameTwo = null;
    target.tvGameTwo = null;
    target.ivGameThree = null;
    target.tvGameThree = null;
    target.ivGameFour = null;
    target.tvGameFour = null;
    target.llToGame = null;
    target.ivHeadOne = null;
    target.ivHeadTwo = null;

    // Removing the listeners drops the slot views' references to the target held through the
    // anonymous listeners.
    viewGameOne.setOnClickListener(null);
    viewGameOne = null;
    viewGameTwo.setOnClickListener(null);
    viewGameTwo = null;
    viewGameThree.setOnClickListener(null);
    viewGameThree = null;
    viewGameFour.setOnClickListener(null);
    viewGameFour = null;
  }
}
