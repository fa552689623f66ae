/*
 * Connects views from GameCpActivity's layout to its fields and routes taps on four areas to its
 * onViewClicked(View), and unbind undoes all of it. Each id is looked up in source, and
 * Butterknife's Utils calls throw when a required id is absent or its view has the wrong class.
 * unbind clears the fields, detaches the listeners and may run only once per binding.
 */
package com.vivo.vs.module.gamecp;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;

public class GameCpActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind; a null here means the bindings are already
   * cleared.
   */
  private GameCpActivity target;

  /**
   * The four click-bound views are kept so unbind can detach their listeners; the other views are
   * only stored on the target.
   */
  private View viewRlOpenCp;

  private View viewIvBack;

  private View viewRlParagraph;

  private View viewRlRank;

  @UiThread
  public GameCpActivity_ViewBinding(final GameCpActivity target, View source) {
    // The base binding runs first, so the fields it binds are set before this class's.
    super(target, source);

    this.target = target;

    // Reused for each view that also gets a click listener.
    View view;
    target.imGrade = Utils.findRequiredViewAsType(source, R.id.im_grade, "field 'imGrade'", ImageView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.rlMine = Utils.findRequiredViewAsType(source, R.id.rl_mine, "field 'rlMine'", ConstraintLayout.class);
    target.ivHeHead = Utils.findRequiredViewAsType(source, R.id.iv_he_head, "field 'ivHeHead'", ImageView.class);
    target.l1_dot = Utils.findRequiredViewAsType(source, R.id.l1_dot, "field 'l1_dot'", LinearLayout.class);
    target.ivDot = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'ivDot'", ImageView.class);
    target.tvHeName = Utils.findRequiredViewAsType(source, R.id.tv_he_name, "field 'tvHeName'", TextView.class);
    target.ivHeSex = Utils.findRequiredViewAsType(source, R.id.iv_he_sex, "field 'ivHeSex'", ImageView.class);
    target.rlHe = Utils.findRequiredViewAsType(source, R.id.rl_he, "field 'rlHe'", ConstraintLayout.class);
    target.tvOpenCp = Utils.findRequiredViewAsType(source, R.id.tv_open_cp, "field 'tvOpenCp'", TextView.class);
    // The description names both the field and the method, and it only appears in the error thrown
    // when the view is missing.
    view = Utils.findRequiredView(source, R.id.rl_open_cp, "field 'rlOpenCp' and method 'onViewClicked'");
    // castView narrows the found view to LinearLayout for the field, while the plain View is kept
    // for the listener.
    target.rlOpenCp = Utils.castView(view, R.id.rl_open_cp, "field 'rlOpenCp'", LinearLayout.class);
    viewRlOpenCp = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four handlers call the same method with the clicked view.
        target.onViewClicked(v);
      }
    });
    target.tvCpOk = Utils.findRequiredViewAsType(source, R.id.tv_cp_ok, "field 'tvCpOk'", TextView.class);
    target.ivGameVs = Utils.findRequiredViewAsType(source, R.id.iv_game_vs, "field 'ivGameVs'", ImageView.class);
    // Some field names differ from their ids, such as 'me' for rl_mine2, so renaming an id means
    // changing the lookup, not the field.
    target.me = Utils.findRequiredViewAsType(source, R.id.rl_mine2, "field 'me'", RelativeLayout.class);
    target.heBg = Utils.findRequiredViewAsType(source, R.id.iv_he_head_bg, "field 'heBg'", ImageView.class);
    target.tvShadow = Utils.findRequiredViewAsType(source, R.id.tv_open_cp_shadow, "field 'tvShadow'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'relativeLayout'", RelativeLayout.class);
    target.ivMeHead = Utils.findRequiredViewAsType(source, R.id.iv_me_head, "field 'ivMeHead'", ImageView.class);
    target.tvMineName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name, "field 'tvMineName'", TextView.class);
    target.tvMineSex = Utils.findRequiredViewAsType(source, R.id.tv_mine_sex, "field 'tvMineSex'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name2, "field 'tvName'", TextView.class);
    target.imHead = Utils.findRequiredViewAsType(source, R.id.tv_mine_head, "field 'imHead'", ImageView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.im_bg, "field 'ivBg'", ImageView.class);
    target.tvpra = Utils.findRequiredViewAsType(source, R.id.tv_paragraph, "field 'tvpra'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // rl_paragraph and rl_rank have no field on the target; they are bound only for the click.
    view = Utils.findRequiredView(source, R.id.rl_paragraph, "method 'onViewClicked'");
    viewRlParagraph = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rank, "method 'onViewClicked'");
    viewRlRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GameCpActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views.
    target.imGrade = null;
    target.tvRank = null;
    target.rlMine = null;
    target.ivHeHead = null;
    target.l1_dot = null;
    target.ivDot = null;
    target.tvHeName = null;
    target.ivHeSex = null;
    target.rlHe = null;
    target.tvOpenCp = null;
    target.rlOpenCp = null;
    target.tvCpOk = null;
    target.ivGameVs = null;
    target.me = null;
    target.heBg = null;
    target.tvShadow = null;
    target.relativeLayout = null;
    target.ivMeHead = null;
    target.tvMineName = null;
    target.tvMineSex = null;
    target.tvName = null;
    target.imHead = null;
    target.tvScore = null;
    target.title = null;
    target.rlParent = null;
    target.ivBack = null;
    target.ivBg = null;
    target.tvpra = null;
    target.progressBar = null;

    // Listeners are detached through the saved views, because two of them have no field on the
    // target and the other fields were just nulled.
    viewRlOpenCp.setOnClickListener(null);
    viewRlOpenCp = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRlParagraph.setOnClickListener(null);
    viewRlParagraph = null;
    viewRlRank.setOnClickListener(null);
    viewRlRank = null;

    // The base class is unbound last, the reverse of the constructor's order.
    super.unbind();
  }
}
