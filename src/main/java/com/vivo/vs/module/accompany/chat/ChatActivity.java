/*
 * Runs a one-to-one chat screen with another user. It reads the peer's id, name and photo from the
 * launch intent and hands the list view and entry details to a ChatPresenter. It then renders what
 * comes back through the IChatView callbacks: the list adapter, refresh end, the peer's profile,
 * online status, game launches and the no-game dialog. The input bar has two panels that are never
 * open together, a paged game picker and an emoji grid, tracked by isBottomVisible and
 * isEmojiVisible. Each toggle hides the keyboard and the other panel, then scrolls the chat to the
 * bottom after a short delay. onResume and onPause pair enterChat and leaveChat calls and
 * re-attach the room listener, and the presenter's state is released only once the activity is
 * finishing.
 */
package com.vivo.vs.module.accompany.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.BatchUserOnLineBean;
import com.vivo.vs.bean.GameListBean;
import com.vivo.vs.bean.PersonalDataBean;
import com.vivo.vs.bean.cache.GameInfoCache;
import com.vivo.vs.bean.cache.GameSource;
import com.vivo.vs.module.accompany.chat.emoji.EmojiView;
import com.vivo.vs.module.accompany.chat.widget.GameItem;
import com.vivo.vs.module.gameloading.GameLoadingActivity;
import com.vivo.vs.module.gameweb.GameWebActivity;
import com.vivo.vs.module.otheruser.OtherUserActivity;
import com.vivo.vs.protoc.ClientProto;
import com.vivo.vs.view.customdialog.CustomDialog;
import com.vivo.vs.view.pagerindicator.CirclePageIndicator;
import com.vivo.vs.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.ChatListAdapter;
import unnamed.ChatPresenter;
import unnamed.EmojiDataProvider;
import unnamed.GameRoomListener;
import unnamed.IChatView;
import unnamed.LoginStateManager;
import unnamed.CpStatusChecker;
import unnamed.LogUtil2;
import unnamed.DateUtil;
import unnamed.MessageManager;
import unnamed.GameRoomManager;
import unnamed.ResourceUtil;
import unnamed.UserSession;
import unnamed.ToastUtil;
import unnamed.ImageLoader;

/**
 * 聊天页
 */
public class ChatActivity extends BaseMVPActivity implements IChatView
{
    /**
     * The view fields below are filled from the layout by ChatActivity_ViewBinding; they are null
     * before binding and are set back to null by unbind.
     */
    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.text_input)
    EditText textInput;
    @BindView(R.id.list_view)
    RefreshListView listView;
    @BindView(R.id.send_btn)
    TextView sendBtn;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.iv_game)
    ImageView ivGame;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_other_name)
    TextView tvOtherName;
    @BindView(R.id.rl_friend_state)
    RelativeLayout rlFriendState;
    @BindView(R.id.iv_friend_head)
    ImageView ivFriendHead;
    @BindView(R.id.tv_friend_name)
    TextView tvFriendName;
    @BindView(R.id.iv_friend_sex)
    ImageView ivFriendSex;
    @BindView(R.id.tv_request_add_friend)
    TextView tvRequestAddFriend;
    @BindView(R.id.tv_friend_state)
    TextView tvFriendState;
    @BindView(R.id.tv_online_time)
    TextView tvOnlineTime;
    @BindView(R.id.indicators)
    CirclePageIndicator indicator;
    @BindView(R.id.emoji)
    EmojiView emojiView;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    @BindView(R.id.rl_function)
    RelativeLayout rlFunction;
    @BindView(R.id.rl_news_content)
    RelativeLayout rlNewsContent;
    /**
     * 入口
     */
    private int source = 7;
    /**
     * 动态展示参数
     */
    private String dynamicContent;
    /**
     * 输入框下滑面板是否显示
     */
    private boolean isBottomVisible = false;
    /**
     * 表情页是否显示
     */
    private boolean isEmojiVisible = false;
    /**
     * Pages of chat games, one inner list per pager page, read from GameInfoCache when the
     * activity object is constructed; initGameItems turns each inner list into one GameItem page.
     */
    private List<List<GameListBean.GameInfo>> chatGameList = GameInfoCache.getInstance().getChatGameList();
    /**
     * 其他用户id
     */
    private int otherUserId;
    private List<View> pageViews = new ArrayList<>();
    /**
     * One GameItem per inner list of chatGameList, in the same order; this list is the backing
     * store of the pager adapter.
     */
    private List<View> gameItemViews = new ArrayList<>();
    /**
     * Built on the first call to showNullGameDialog and reused on later calls.
     */
    private CustomDialog nullGameDialog;
    private String nickName;
    private String otherPhotoUrl;
    /**
     * Kept so onResume can attach the same listener to GameRoomManager again; it stays null until
     * initViews creates it, and the null check in onResume skips registration until then.
     */
    private GameRoomListener roomListener;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so a subclass can supply the presenter; the rest of the class
        // casts presenter to ChatPresenter, so any override must return one.
        return newPresenter();
    }

    /**
     * 聊天
     */
    public static void start(Activity context, int source, int otherUserId, String nickName, String otherPhotoUrl) {
        // Stores the extras under the keys getIntentData reads back; no dynamicContent is stored,
        // so it stays null unless source is 6.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("otherUserId", otherUserId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("otherPhotoUrl", otherPhotoUrl);
        context.startActivity(intent);
    }

    /**
     * @param dynamicContent 动态内容
     * @param otherUserId     发布动态用户的id
     */
    public static void startWithDynamic(Activity context, String dynamicContent, int otherUserId, String nickName, String otherPhotoUrl) {
        Intent intent = new Intent(context, ChatActivity.class);
        // Source is fixed at 6, the only value for which getIntentData reads dynamicContent back.
        intent.putExtra("source", 6);
        intent.putExtra("dynamicContent", dynamicContent);
        intent.putExtra("otherUserId", otherUserId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("otherPhotoUrl", otherPhotoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The peer id is passed as a string, and onPause makes the matching leaveChat call, so the
        // two stay paired across each resume and pause.
        MessageManager.enterChat(String.valueOf(otherUserId));
        if (roomListener != null) {
            GameRoomManager.getInstance().setListener(roomListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageManager.leaveChat(String.valueOf(otherUserId));
        // Releasing happens only on a real finish, not on a pause to another screen; releasing on
        // every pause would drop the invites, registration and room listener while the chat is
        // still on the back stack.
        if (isFinishing()) {
            ((ChatPresenter) presenter).onFinish();
            releaseResources();
        }
    }

    protected ChatPresenter newPresenter() {
        // The activity is passed twice, once as the context and once as the IChatView that
        // receives the presenter's results.
        return new ChatPresenter(this, this);
    }

    @Override
    public void initViews() {
        // Intent data is read first because initListeners uses nickName, and bindChat and
        // watchUser below need source, dynamicContent and otherUserId.
        getIntentData();
        initListeners();
        initGameItems();
        ((ChatPresenter) presenter).init();
        initEmojiView();
        ((ChatPresenter) presenter).bindChat(source, listView, dynamicContent, otherUserId, otherPhotoUrl);
        ((ChatPresenter) presenter).register();
        ((ChatPresenter) presenter).watchUser(otherUserId);
        ((ChatPresenter) presenter).loadData();
        // On a room event the presenter moves to the next battle with that user, the room is
        // reported as left for the next-battle reason, and the login state is updated.
        roomListener = new GameRoomListener() {
            @Override
            public void onRoomEvent(int userId, int roomKey) {
                ((ChatPresenter) presenter).onNextBattle(userId);
                CpStatusChecker.reportLeave(roomKey, ClientProto.BattleLeaveReason.NEXT_BATTLE);
                LoginStateManager.getInstance().update();
            }
        };
        GameRoomManager.getInstance().setListener(roomListener);
        GameSource.getInstance().setSource("chat");
    }

    private void getIntentData() {
        // When an extra is missing, source defaults to 7 and the peer id to -1. A -1 id skips
        // loadUser below, but it still reaches bindChat, watchUser and enterChat.
        source = getIntent().getIntExtra("source", 7);
        otherUserId = getIntent().getIntExtra("otherUserId", -1);
        // dynamicContent is read only for source 6, which matches startWithDynamic; for any other
        // source it stays null.
        if (source == 6) {
            dynamicContent = getIntent().getStringExtra("dynamicContent");
        }
        nickName = getIntent().getStringExtra("nickName");
        otherPhotoUrl = getIntent().getStringExtra("otherPhotoUrl");
        if (otherUserId != -1) {
            ((ChatPresenter) presenter).loadUser(otherUserId);
        }
    }

    private void initListeners() {
        tvOtherName.setText(nickName);
        // Only pull-to-refresh is on: it calls presenter.refresh, and onRefreshComplete later
        // stops the refresh indicator.
        listView.setCanLoadMore(false);
        listView.setCanRefresh(true);
        // Touching the message list closes the keyboard and any open panel; returning false leaves
        // the touch unconsumed, so the list still scrolls.
        listView.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboardAndPanels();
                return false;
            }
        });
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ChatPresenter) presenter).refresh();
            }
        });
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The send button is selected whenever the field has any text. Whitespace-only
                // text still selects it; the send handler trims that text and rejects it.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    sendBtn.setSelected(false);
                } else {
                    sendBtn.setSelected(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        textInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field closes whichever panel is open so the keyboard takes its
                // place; closing the emoji grid brings back rlFunction, which the emoji toggle
                // hides.
                if (isBottomVisible){
                    rlBottom.setVisibility(View.GONE);
                    isBottomVisible = false;
                }
                if (isEmojiVisible){
                    rlFunction.setVisibility(View.VISIBLE);
                    emojiView.setVisibility(View.GONE);
                    isEmojiVisible = false;
                }
                // The scroll waits 100 ms so it runs after the panel visibility changes.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ChatPresenter) presenter).scrollToBottom();
                    }
                },100);
            }
        });
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        // Focus is requested in a post delayed by 1000 ms instead of at once.
        textInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                textInput.requestFocus();
            }
        }, 1000);
    }

    /**
     * Called from the list's touch listener. It hides the soft keyboard, then closes the game
     * panel and the emoji grid if they are open, making rlFunction visible again whenever it
     * closes the emoji grid.
     */
    private void hideKeyboardAndPanels()
    {
        DateUtil.hideKeyboard(ChatActivity.this,textInput);
        if (isBottomVisible)
        {
            rlBottom.setVisibility(View.GONE);
            isBottomVisible = false;
        }

        if (isEmojiVisible)
        {
            rlFunction.setVisibility(View.VISIBLE);
            emojiView.setVisibility(View.GONE);
            isEmojiVisible = false;
        }
    }

    /**
     * Called from onPause only when finishing. It runs the presenter's cancelInvite, unregister
     * and updateState with fixed arguments, then detaches the room listener so room events no
     * longer reach this screen.
     */
    protected void releaseResources() {
        ((ChatPresenter) presenter).cancelInvite(3, 4, "invalid");
        ((ChatPresenter) presenter).unregister();
        ((ChatPresenter) presenter).updateState(3, 0);
        GameRoomManager.getInstance().removeListener();
    }


    @Override
    public void onGameClick(int gameId) {
        ((ChatPresenter) presenter).selectGame(GameInfoCache.getInstance().getGameInfo(gameId));
    }

    @Override
    public void onAdapterReady(ChatListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefreshComplete() {
        listView.setRefreshComplete();
    }

    @Override
    public void onPersonalDataLoaded(PersonalDataBean bean) {
        // The strip shows only when isFriends is 0; any other value hides it.
        if (bean.getIsFriends() == 0) {
            rlFriendState.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(ChatActivity.this, ivFriendHead, bean.getPhotoUrl());
            tvFriendName.setText(bean.getNickName());
            // "m" and "f" pick two different icons; any other value, including null, hides the
            // icon.
            if (TextUtils.equals(bean.getSex(), "m")) {
                ImageLoader.loadRes(this, ivFriendSex, R.drawable.p4);

            } else if (TextUtils.equals(bean.getSex(), "f")) {
                ImageLoader.loadRes(this, ivFriendSex, R.drawable.p6);
            } else
            {
                ivFriendSex.setVisibility(View.GONE);
            }
            // Status -1 shows an add button that calls handleFriend with 0. Status 0 with
            // applyType 1 shows a pending label that does nothing. Status 0 with any other
            // applyType shows the request hint and an agree button that calls handleFriend with 1.
            // Any other status leaves the label and its click handler as they were.
            if (bean.getApplyStatus() == -1) {
                //陌生人
                tvRequestAddFriend.setVisibility(View.GONE);
                tvFriendState.setSelected(true);
                tvFriendState.setText(getResources().getString(R.string.add_friend));
                tvFriendState.setClickable(true);
                tvFriendState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChatPresenter) presenter).handleFriend(otherUserId, 0);
                    }
                });
            } else if (bean.getApplyStatus() == 0) {
                if (bean.getApplyType() == 1) {
                    //申请方
                    tvRequestAddFriend.setVisibility(View.GONE);
                    tvFriendState.setSelected(false);
                    tvFriendState.setText(getResources().getString(R.string.validates));
                    tvFriendState.setClickable(false);
                } else {
                    //接收方
                    tvRequestAddFriend.setVisibility(View.VISIBLE);
                    tvFriendState.setSelected(true);
                    tvFriendState.setText(getResources().getString(R.string.constant_agree));
                    tvFriendState.setClickable(true);
                    tvFriendState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ChatPresenter) presenter).handleFriend(otherUserId, 1);
                        }
                    });
                }
            }
        } else {
            rlFriendState.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefuse(int userId) {
        ((ChatPresenter) presenter).replyInvite(userId, 4, 3, "refuse");
    }

    @Override
    public void onInviteDeal(int whichInvite, ClientProto.InviteDeal dealType) {
        ((ChatPresenter) presenter).dealInvite(whichInvite, otherUserId, dealType);
    }

    @Override
    public void onOpenGameWeb(String url, int userId, String nickName, String headUrl, String sex, int roomId, int roomKey, int gameId, int userType) {
        // The room id and key are recorded with CpStatusChecker before the web game screen starts.
        CpStatusChecker.record(roomId,roomKey);
        GameWebActivity.start(this, url, userId, nickName, headUrl, sex, roomId, roomKey, gameId, userType, 1);
    }

    @Override
    public void onGameLoading(String url, int userId, String nickName, String headUrl, String sex, int roomId, int roomKey, int gameId, int userType) {
        // All launch details go to GameLoadingActivity in one Bundle, with where fixed at 1; as in
        // onOpenGameWeb, the room is recorded just before the screen starts.
        Bundle bundle = new Bundle();
        bundle.putString("headUrl", headUrl);
        bundle.putString("nickName", nickName);
        bundle.putString("sex", sex);
        bundle.putInt("userId", userId);
        bundle.putInt("gameId", gameId);
        bundle.putInt("roomId", roomId);
        bundle.putInt("userType", userType);
        LogUtil2.log("gameUrl", "   gameUrl = " + url);
        bundle.putString("gameUrl", url);
        bundle.putInt("roomKey", roomKey);
        bundle.putInt("where", 1);
        CpStatusChecker.record(roomId,roomKey);
        GameLoadingActivity.start(this, bundle);
    }

    @Override
    public void onOnlineStatus(BatchUserOnLineBean onlineBean) {
        // Only a result with exactly one user is used; an empty or multi-user list changes
        // nothing. Status 0 shows the formatted offline time in the text_b1b1b1 colour; any other
        // status shows the online text in the gree colour.
        if (onlineBean.getUserList().size() == 1) {
            if (onlineBean.getUserList().get(0).getOnLineStatus() == 0) {
                tvOnlineTime.setTextColor(getResources().getColor(R.color.text_b1b1b1));
                tvOnlineTime.setText(UserSession.formatOfflineTime(this, onlineBean.getUserList().get(0).getOffLineTime()));
            } else {
                tvOnlineTime.setText(getResources().getString(R.string.on_line));
                tvOnlineTime.setTextColor(getResources().getColor(R.color.gree));
            }
        }
    }

    @Override
    public void showNullGameDialog() {
        // An existing dialog that is not showing is shown again. Otherwise a new dialog is built,
        // with a button that dismisses it, and then shown.
        if (nullGameDialog != null && !nullGameDialog.isShowing()) {
            nullGameDialog.show();
        } else {
            nullGameDialog = new CustomDialog.Builder(this)
                    .setTitle("")
                    .setMessage(ResourceUtil.getString(R.string.null_game_message))
                    .setExitButton(ResourceUtil.getString(R.string.constant_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (nullGameDialog != null && nullGameDialog.isShowing()) {
                                nullGameDialog.dismiss();
                            }
                        }
                    })
                    .create();
            nullGameDialog.show();
        }
    }

    @Override
    public void hideFriendState() {
        rlFriendState.setVisibility(View.GONE);
    }

    @OnClick({R.id.back, R.id.iv_game, R.id.send_btn, R.id.tv_other_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                DateUtil.hideKeyboard(ChatActivity.this,textInput);
                finish();
                break;
            case R.id.iv_game://隐藏键盘打开游戏列表
                DateUtil.hideKeyboard(ChatActivity.this,textInput);
                // Opening the game panel first closes the emoji grid, then shows rlBottom after
                // 100 ms; closing the panel takes effect at once. The scroll runs at 120 ms, after
                // the 100 ms reveal, so it sees the panel already visible.
                if (!isBottomVisible) {
                    if (isEmojiVisible)
                    {
                        rlFunction.setVisibility(View.VISIBLE);
                        emojiView.setVisibility(View.GONE);
                        isEmojiVisible = false;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rlBottom.setVisibility(View.VISIBLE);
                            isBottomVisible = true;
                        }
                    }, 100);

                } else {
                    rlBottom.setVisibility(View.GONE);
                    isBottomVisible = false;
                }
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ChatPresenter) presenter).scrollToBottom();
                    }
                },120);

                break;
            case R.id.tv_other_name:
                OtherUserActivity.startWithUserId(this, otherUserId);
                break;
            case R.id.send_btn:
                // The trimmed text is what gets sent. Empty or whitespace-only input shows a toast
                // and leaves the field untouched. The field is cleared before sendMessage, which
                // receives the string already captured here.
                String content = textInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(getResources().getString(R.string.no_send_null_msg));
                } else {
                    textInput.setText("");
                    ((ChatPresenter) presenter).sendMessage(content);
                }
                break;
        }
    }

    private void initEmojiView() {
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening hides the keyboard, closes the game panel, hides rlFunction at once and
                // shows the emoji grid after 100 ms. Closing brings back rlFunction right away. In
                // both cases the list scrolls at 120 ms, after the 100 ms reveal.
                if (!isEmojiVisible) {
                    DateUtil.hideKeyboard(ChatActivity.this,textInput);
                    if (isBottomVisible) {
                        rlBottom.setVisibility(View.GONE);
                        isBottomVisible = false;
                    }
                    rlFunction.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiView.setVisibility(View.VISIBLE);
                            isEmojiVisible = true;
                        }
                    }, 100);

                } else {
                    rlFunction.setVisibility(View.VISIBLE);
                    emojiView.setVisibility(View.GONE);
                    isEmojiVisible = false;
                }
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ChatPresenter) presenter).scrollToBottom();
                    }
                },120);

            }
        });
        emojiView.setData(EmojiDataProvider.getEmojis());
        emojiView.setEmojiListener(new EmojiView.EmojiListener() {
            @Override
            public void onEmojiSelected(CharSequence emoji) {
                // append always adds at the end of the text, not at the cursor.
                textInput.append(emoji);
            }

            @Override
            public void onDelete() {
                // Deletion is sent as a DEL key event through the field, so it follows the field's
                // own key handling at the cursor instead of editing the string directly; nothing
                // is sent when the field is already empty.
                if (!TextUtils.isEmpty(textInput.getText())) {
                    KeyEvent event = null;
                    event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, KeyCharacterMap.BUILT_IN_KEYBOARD, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    textInput.dispatchKeyEvent(event);
                }
            }
        });
    }

    private void initGameItems() {
        // An empty chatGameList gives a pager with no pages. Item clicks go to
        // presenter.selectGame, the same path onGameClick uses.
        for (int i = 0; i < chatGameList.size(); i++) {
            GameItem gameItemView = new GameItem(this);
            gameItemView.setGames(chatGameList.get(i), new GameItem.ItemClickListener() {
                @Override
                public void onItemClick(GameListBean.GameInfo gameInfo) {
                    ((ChatPresenter) presenter).selectGame(gameInfo);
                }
            });
            gameItemViews.add(gameItemView);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(gameItemViews);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The indicator follows viewPager, with one fill colour for the current page, another for
        // the rest, radius 7 and no stroke.
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setRadius(7);
        indicator.setStrokeWidth(0);
        indicator.setFillColor(Color.parseColor("#6657fb"));
        indicator.setPageColor(Color.parseColor("#b1b1b1"));
        indicator.setViewPager(viewPager);
    }

    @Override
    public int getStatusBarMode() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a3;
    }

    /**
     * Adapter over a fixed list: each position maps to a view already built in gameItemViews,
     * which is added to the pager on instantiate and removed on destroy. The page object is the
     * view itself, so isViewFromObject compares by identity.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> views;
        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
