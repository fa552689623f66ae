/*
 * Connects ChatActivity's annotated fields to views in the inflated layout and routes clicks on
 * four of them to onViewClicked. The constructor finds each required view by id and casts it to
 * the field's declared type. For back, send_btn, iv_game and tv_other_name it also keeps the view
 * and sets a debouncing click listener. unbind undoes this: it nulls every field, removes those
 * four listeners, then hands off to the base binding.
 */
package com.vivo.vs.module.accompany.chat;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity_ViewBinding;
import com.vivo.vs.module.accompany.chat.emoji.EmojiView;
import com.vivo.vs.view.pagerindicator.CirclePageIndicator;
import com.vivo.vs.view.refreshlistview.RefreshListView;

public class ChatActivity_ViewBinding extends BaseMVPActivity_ViewBinding {
  /**
   * The bound activity. unbind sets it to null, so a second unbind call finds it null and throws.
   */
  private ChatActivity target;

  /**
   * The views that carry click listeners, kept only so unbind can detach those listeners.
   */
  private View backClickView;
  private View sendBtnClickView;
  private View ivGameClickView;
  private View tvOtherNameClickView;

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails, using the description given, when the id is not in the layout, so a
    // missing required view shows up as an error at bind time.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    backClickView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the
    // previous one, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a click binding are only looked up and cast to the field's type.
    target.textInput = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'textInput'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RefreshListView.class);
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'sendBtn' and method 'onViewClicked'");
    target.sendBtn = Utils.castView(view, R.id.send_btn, "field 'sendBtn'", TextView.class);
    sendBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_game, "field 'ivGame' and method 'onViewClicked'");
    target.ivGame = Utils.castView(view, R.id.iv_game, "field 'ivGame'", ImageView.class);
    ivGameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_other_name, "field 'tvOtherName' and method 'onViewClicked'");
    target.tvOtherName = Utils.castView(view, R.id.tv_other_name, "field 'tvOtherName'", TextView.class);
    tvOtherNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rlFriendState = Utils.findRequiredViewAsType(source, R.id.rl_friend_state, "field 'rlFriendState'", RelativeLayout.class);
    target.ivFriendHead = Utils.findRequiredViewAsType(source, R.id.iv_friend_head, "field 'ivFriendHead'", ImageView.class);
    target.tvFriendName = Utils.findRequiredViewAsType(source, R.id.tv_friend_name, "field 'tvFriendName'", TextView.class);
    target.ivFriendSex = Utils.findRequiredViewAsType(source, R.id.iv_friend_sex, "field 'ivFriendSex'", ImageView.class);
    target.tvRequestAddFriend = Utils.findRequiredViewAsType(source, R.id.tv_request_add_friend, "field 'tvRequestAddFriend'", TextView.class);
    target.tvFriendState = Utils.findRequiredViewAsType(source, R.id.tv_friend_state, "field 'tvFriendState'", TextView.class);
    target.tvOnlineTime = Utils.findRequiredViewAsType(source, R.id.tv_online_time, "field 'tvOnlineTime'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicators, "field 'indicator'", CirclePageIndicator.class);
    target.emojiView = Utils.findRequiredViewAsType(source, R.id.emoji, "field 'emojiView'", EmojiView.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    target.rlFunction = Utils.findRequiredViewAsType(source, R.id.rl_function, "field 'rlFunction'", RelativeLayout.class);
    target.rlNewsContent = Utils.findRequiredViewAsType(source, R.id.rl_news_content, "field 'rlNewsContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // Guards against unbinding twice; the target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.textInput = null;
    target.listView = null;
    target.sendBtn = null;
    target.rlBottom = null;
    target.ivGame = null;
    target.viewPager = null;
    target.tvOtherName = null;
    target.rlFriendState = null;
    target.ivFriendHead = null;
    target.tvFriendName = null;
    target.ivFriendSex = null;
    target.tvRequestAddFriend = null;
    target.tvFriendState = null;
    target.tvOnlineTime = null;
    target.indicator = null;
    target.emojiView = null;
    target.ivEmoji = null;
    target.rlFunction = null;
    target.rlNewsContent = null;

    // Removing the listeners stops these views from holding this binding and, through it, the
    // activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
    sendBtnClickView.setOnClickListener(null);
    sendBtnClickView = null;
    ivGameClickView.setOnClickListener(null);
    ivGameClickView = null;
    tvOtherNameClickView.setOnClickListener(null);
    tvOtherNameClickView = null;

    // The base binding releases its own fields last, after this class's fields are cleared.
    super.unbind();
  }
}
