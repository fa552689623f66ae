/*
 * Binds the settlement screen's layout views into fields of a GameSettlementActivity and routes
 * taps on eight views to that activity's single onViewClicked handler. The constructor runs the
 * base binding first, then looks up each view by id, assigns it to the matching activity field and
 * attaches click listeners where needed. It keeps its own references to the clickable views so
 * that unbind can later detach their listeners. unbind clears every field it set, drops those
 * references and then lets the base binding clear its part, after which the object cannot be used
 * again.
 */
package com.vivo.vs.module.gamesettlement;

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

/**
 * Extends the base MVP binding, so fields that the base activity declares are bound and cleared by
 * the superclass, not here.
 */
public class GameSettlementActivity_ViewBinding extends BaseMVPActivity_ViewBinding
{
  /**
   * Non-null from construction until unbind, which uses it as the marker for whether bindings are
   * still live.
   */
  private GameSettlementActivity target;
  /**
   * This and the following seven fields hold only the views that received click listeners, so
   * unbind can remove each listener again.
   */
  private View tvOneView;
  private View ivBackView;
  private View tvChangeGmView;
  private View tvChangePersonView;
  private View ivHeHeadView;
  private View imAddFriendView;
  private View rlParagraphView;
  private View rlRankView;

  @UiThread
  public GameSettlementActivity_ViewBinding(final GameSettlementActivity target, View source)
  {
    // Calling super first means the base class's views are bound before this class assigns its own
    // fields.
    super(target, source);
    this.target = target;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.rlMine = Utils.findRequiredViewAsType(source, R.id.rl_mine, "field 'rlMine'", ConstraintLayout.class);
    target.rlHe = Utils.findRequiredViewAsType(source, R.id.rl_he, "field 'rlHe'", ConstraintLayout.class);
    target.ivGameVs = Utils.findRequiredViewAsType(source, R.id.iv_game_vs, "field 'ivGameVs'", ImageView.class);
    target.ivWin = Utils.findRequiredViewAsType(source, R.id.iv_victory_or_defeat, "field 'ivWin'", ImageView.class);
    target.ivCrown = Utils.findRequiredViewAsType(source, R.id.iv_mine_crown, "field 'ivCrown'", ImageView.class);
    target.ivDot = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'ivDot'", ImageView.class);
    target.ivHeCrown = Utils.findRequiredViewAsType(source, R.id.iv_he_crown, "field 'ivHeCrown'", ImageView.class);
    // The view is looked up and then cast in two steps, because the uncast View is also kept in
    // tvOneView and given a click listener.
    View view = Utils.findRequiredView(source, R.id.tv_one, "field 'tvOne' and method 'onViewClicked'");
    target.tvOne = Utils.castView(view, R.id.tv_one, "field 'tvOne'", TextView.class);
    this.tvOneView = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs the re-enable it
    // posts, so a quick double tap on any of these views fires at most one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        // Every listener in this class forwards to this same method, so the activity has to tell
        // the source apart by the clicked view, for example by its id.
        target.onViewClicked(clicked);
      }
    });
    target.imGrade = Utils.findRequiredViewAsType(source, R.id.im_grade, "field 'imGrade'", ImageView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.l1_dot = Utils.findRequiredViewAsType(source, R.id.l1_dot, "field 'l1_dot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    this.ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_gm, "field 'tvChangeGm' and method 'onViewClicked'");
    target.tvChangeGm = Utils.castView(view, R.id.tv_change_gm, "field 'tvChangeGm'", TextView.class);
    this.tvChangeGmView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    // Field relat is filled from id tv_game_cn as a RelativeLayout, so the layout element with
    // that id must be a RelativeLayout or binding throws.
    target.relat = Utils.findRequiredViewAsType(source, R.id.tv_game_cn, "field 'relat'", RelativeLayout.class);
    // The id is tv_change_person, but the field assigned is tvChangep; the quoted name in the
    // error text matches the field, not the id.
    view = Utils.findRequiredView(source, R.id.tv_change_person, "field 'tvChangep' and method 'onViewClicked'");
    target.tvChangep = Utils.castView(view, R.id.tv_change_person, "field 'tvChangep'", TextView.class);
    this.tvChangePersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    target.me = Utils.findRequiredViewAsType(source, R.id.rl_mine2, "field 'me'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name2, "field 'tvName'", TextView.class);
    target.imHead = Utils.findRequiredViewAsType(source, R.id.tv_mine_head, "field 'imHead'", ImageView.class);
    target.tvLeftMessage = Utils.findRequiredViewAsType(source, R.id.left_tv_message, "field 'tvLeftMessage'", TextView.class);
    target.leftRlMessage = Utils.findRequiredViewAsType(source, R.id.left_rl_message, "field 'leftRlMessage'", RelativeLayout.class);
    target.tvRightMessage = Utils.findRequiredViewAsType(source, R.id.right_tv_message, "field 'tvRightMessage'", TextView.class);
    target.rightRlMessage = Utils.findRequiredViewAsType(source, R.id.right_rl_message, "field 'rightRlMessage'", RelativeLayout.class);
    target.tvBscore = Utils.findRequiredViewAsType(source, R.id.tv_b_score, "field 'tvBscore'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.ivMeHead = Utils.findRequiredViewAsType(source, R.id.iv_me_head, "field 'ivMeHead'", ImageView.class);
    target.tvMineName = Utils.findRequiredViewAsType(source, R.id.tv_mine_name, "field 'tvMineName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_he_head, "field 'ivHeHead' and method 'onViewClicked'");
    target.ivHeHead = Utils.castView(view, R.id.iv_he_head, "field 'ivHeHead'", ImageView.class);
    this.ivHeHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    target.tvHeName = Utils.findRequiredViewAsType(source, R.id.tv_he_name, "field 'tvHeName'", TextView.class);
    target.ivHeSex = Utils.findRequiredViewAsType(source, R.id.iv_he_sex, "field 'ivHeSex'", ImageView.class);
    target.imMeSex = Utils.findRequiredViewAsType(source, R.id.im_me_sex, "field 'imMeSex'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_settlement_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.im_addfrend, "field 'imAddFriend' and method 'onViewClicked'");
    target.imAddFriend = Utils.castView(view, R.id.im_addfrend, "field 'imAddFriend'", ImageView.class);
    this.imAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    target.headShape = Utils.findRequiredViewAsType(source, R.id.head_shape, "field 'headShape'", ImageView.class);
    target.tvpra = Utils.findRequiredViewAsType(source, R.id.tv_paragraph, "field 'tvpra'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.imUpgrade = Utils.findRequiredViewAsType(source, R.id.im_upgrade, "field 'imUpgrade'", ImageView.class);
    target.tvMatchSucceful = Utils.findRequiredViewAsType(source, R.id.tv_cp_ok, "field 'tvMatchSucceful'", TextView.class);
    target.rlBtParent = Utils.findRequiredViewAsType(source, R.id.rl_bt_parent, "field 'rlBtParent'", RelativeLayout.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.im_bg, "field 'ivBg'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.imLoading = Utils.findRequiredViewAsType(source, R.id.im_loading, "field 'imLoading'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    // rl_paragraph has no field in the activity; only its click listener is bound, and the view is
    // kept solely so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.rl_paragraph, "method 'onViewClicked'");
    this.rlParagraphView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
    // rl_rank is handled like rl_paragraph: the view is required and clickable, but no activity
    // field is assigned.
    view = Utils.findRequiredView(source, R.id.rl_rank, "method 'onViewClicked'");
    this.rlRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Clears everything the constructor set, so the activity no longer holds its views after this
   * binding is released.
   */
  @Override
  public void unbind()
  {
    GameSettlementActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice; calling unbind
    // more than once is an error.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Setting this.target to null before clearing the fields is what makes the check above fail on
    // any later call.
    this.target = null;
    // Each field assigned in the constructor is set back to null here; a field added to the
    // constructor needs a matching line in this list.
    target.rlMine = null;
    target.rlHe = null;
    target.ivGameVs = null;
    target.ivWin = null;
    target.ivCrown = null;
    target.ivDot = null;
    target.ivHeCrown = null;
    target.tvOne = null;
    target.imGrade = null;
    target.tvRank = null;
    target.l1_dot = null;
    target.ivBack = null;
    target.tvChangeGm = null;
    target.relat = null;
    target.tvChangep = null;
    target.me = null;
    target.tvName = null;
    target.imHead = null;
    target.tvLeftMessage = null;
    target.leftRlMessage = null;
    target.tvRightMessage = null;
    target.rightRlMessage = null;
    target.tvBscore = null;
    target.tvScore = null;
    target.ivMeHead = null;
    target.tvMineName = null;
    target.ivHeHead = null;
    target.tvHeName = null;
    target.ivHeSex = null;
    target.imMeSex = null;
    target.tvTitle = null;
    target.imAddFriend = null;
    target.headShape = null;
    target.tvpra = null;
    target.progressBar = null;
    target.imUpgrade = null;
    target.tvMatchSucceful = null;
    target.rlBtParent = null;
    target.ivBg = null;
    target.loading = null;
    target.imLoading = null;
    target.message = null;
    // Removing the listeners matters because each anonymous listener captures target, so a view
    // that outlives the activity would otherwise keep it reachable.
    this.tvOneView.setOnClickListener(null);
    this.tvOneView = null;
    this.ivBackView.setOnClickListener(null);
    this.ivBackView = null;
    this.tvChangeGmView.setOnClickListener(null);
    this.tvChangeGmView = null;
    this.tvChangePersonView.setOnClickListener(null);
    this.tvChangePersonView = null;
    this.ivHeHeadView.setOnClickListener(null);
    this.ivHeHeadView = null;
    this.imAddFriendView.setOnClickListener(null);
    this.imAddFriendView = null;
    this.rlParagraphView.setOnClickListener(null);
    this.rlParagraphView = null;
    this.rlRankView.setOnClickListener(null);
    this.rlRankView = null;
    // The superclass is cleared last, after this class's fields and listeners, reversing the order
    // in which the constructor bound them.
    super.unbind();
  }
}
