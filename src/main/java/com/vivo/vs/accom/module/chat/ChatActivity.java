/*
 * Runs a one-to-one chat screen with another user. It reads the partner's id, nickname, photo, AI
 * flag and entry source from the launching Intent, builds the message list, the voice player and
 * the input bar, and hands loading, sending and socket work to ChatPresenter, which calls back
 * through the IChatView methods. Input-bar, popup-menu and game actions arrive as EventBus events
 * on the main thread. Item taps and long presses come through adapter listeners, and several
 * handlers drop them while a voice recording is running. onResume and onPause add up the time
 * spent on screen, and on finishing releaseChat reports the page close and tears everything down
 * once. A main-thread Handler hides the voice-mode banner and flips an AI partner to offline after
 * a delay.
 */
package com.vivo.vs.accom.module.chat;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.ic.VLog;
import com.vivo.vimlib.VimManager;
import com.vivo.vimlib.data.RecordCountData;
import com.vivo.vimlib.db.DatabaseOperator;
import com.vivo.vimlib.utils.CommonMethods;
import com.vivo.vs.accom.R;
import com.vivo.vs.accom.bean.BatchUserOnLineBean;
import com.vivo.vs.accom.module.chat.data.ChatBaseModel;
import com.vivo.vs.accom.module.chat.data.ChatMessageModel;
import com.vivo.vs.accom.module.chat.data.ChatVoiceModel;
import com.vivo.vs.accom.module.chat.event.AudioPermissionWrap;
import com.vivo.vs.accom.module.chat.event.GameDealWrap;
import com.vivo.vs.accom.module.chat.event.GameInvalidWrap;
import com.vivo.vs.accom.module.chat.event.GameWrap;
import com.vivo.vs.accom.module.chat.event.HeadsetStateWrap;
import com.vivo.vs.accom.module.chat.event.OtherUserWrap;
import com.vivo.vs.accom.module.chat.event.PageScrollWrap;
import com.vivo.vs.accom.module.chat.event.PopupItemWrap;
import com.vivo.vs.accom.module.chat.event.SoftInputModelWrap;
import com.vivo.vs.accom.module.chat.event.TextWrap;
import com.vivo.vs.accom.module.chat.event.VoiceRecordWrap;
import com.vivo.vs.accom.module.chat.popmenu.ChatPopupWindow;
import com.vivo.vs.accom.module.chat.popmenu.PopMenuModel;
import com.vivo.vs.accom.module.chat.voice.VoicePlayer;
import com.vivo.vs.accom.module.chat.widget.ChatInputView;
import com.vivo.vs.accom.module.chat.widget.ChatItemView;
import com.vivo.vs.accom.utils.AccomPreferencesManager;
import com.vivo.vs.accom.utils.ChatToastUtil;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.event.CloseChatEvent;
import com.vivo.vs.core.observer.oftengameupdate.OftenGameUpdateDL;
import com.vivo.vs.core.observer.setlement.SetlementDL;
import com.vivo.vs.core.observer.setlement.SetlementObserver;
import com.vivo.vs.core.protoc.ClientProto;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.socket.cache.SocketCache;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.utils.Setting;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.utils.permission.PermissionManager;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.core.widget.recycler.listener.Listener;
import com.vivo.vs.core.widget.recycler.support.AbsFootView;
import com.vivo.vs.core.widget.recycler.support.AbsHeadView;
import com.vivo.vs.core.widget.refreshlistview.RefreshRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Description. 聊天
 */
public class ChatActivity extends BaseMVPActivity<ChatPresenter> implements IChatView {

    RelativeLayout backView;

    RefreshRecyclerView recyclerView;

    TextView otherNameView;//title ： 对方的昵称

    RelativeLayout friendStateLayout;//添加好友，或者提醒好友验证
    ImageView friendHeadView;//头像
    TextView friendNameView;//昵称
    ImageView friendSexView;//性别
    TextView requestAddFriendView;
    TextView friendStateView;// 状态
    TextView onlineTimeView;//在线状态，展示在线

    RelativeLayout newsContentLayout;

    ChatInputView chatInputView;

    /**
     * Created on the first long press of a message and reused for later ones.
     */
    ChatPopupWindow chatPopupWindow;

    //游戏不存在的弹窗
    CustomDialog nullGameDialog;
    //麦克风权限被拒绝的弹窗
    CustomDialog audioPermissionDialog;
    //第一次撤回信息的弹出框
    CustomDialog recallTipsDialog;
    //确定删除
    CustomDialog deleteConfirmDialog;

    /*********************************** Voice Play Tips  *******************************************/
    LinearLayout voiceTipsLayout;
    ImageView voiceTipsStateView;
    TextView voiceTipsTextView;

    ImageView voiceTipsCloseView;

    /**
     * Message code that showVoicePlayTips posts 3 seconds ahead to hide voiceTipsLayout; it is
     * cancelled when the banner is shown again or closed by hand.
     */
    public static final int AUTO_CLOSE_VOICE_PLAY_TIPS = 17;

    /****************************************** Data *************************************************/
    private int source = SHOW_NO;
    /**
     * Stays -1 when the Intent has no OTHER_USER_ID extra, and in that case readIntentData skips
     * the online-status request.
     */
    private int otherUserId;
    /**
     * Intent extra keys written by toChatActivity and read back in readIntentData.
     */
    public static final String TO_SOURCE = "source";
    public static final String OTHER_USER_ID = "otherUserId";
    public static final String OTHER_NICK_NAME = "nickName";
    public static final String OTHER_PHOTO_URL = "otherPhotoUrl";
    public static final String IS_AI_USER = "isAiUser";
    public static final String FROM_SOURCE = "fromSource";

    private String otherNickName;
    private String otherPhotoUrl;
    /**
     * When true, updateOnLine ignores the server result and shows a locally timed online state
     * through updateAiOnLineState.
     */
    private boolean isAiUser = false;
    private ChatPageAdapter adapter;
    /**
     * Holds the last panel state from SoftInputModelWrap, so that onResume can restore the
     * matching soft-input mode after another screen has been on top.
     */
    private boolean isPanelShow = false;

    /**
     * Set by startGameWebView and startLoadingGame, and cleared the first time
     * scrollToBottomIfNeeded reads it.
     */
    private boolean needScrollToBottom = false;//是否需要在onResume里滑动到底部
    private PermissionManager permissionManager;
    private VoicePlayer voicePlayer;
    /**
     * The voice item tapped most recently. Its shouldAnim flag drives the playing animation in the
     * list and is cleared on stop, error, completion, pause, record start and headset removal.
     */
    private ChatVoiceModel currentVoiceModel;
    private ChatToastUtil chatToastUtil;
    /**
     * Filled by setFriendState. While true, sendGameInvite shows a toast and sends nothing.
     */
    private boolean isInBlacklist = false;

    private int friendStatus = 0;//好友状态上报用的，0是非好友
    /**
     * Incremented only in startGameWebView, and sent as game_cnt in the close report.
     */
    private int gameCount = 0;//进入游戏的次数
    /**
     * Milliseconds summed over each resume-to-pause span.
     */
    private long stayDuration = 0L;//在页面停留时长
    /**
     * Reset to 0 in onPause, so closeChatEvent can tell whether a foreground span is still open.
     */
    private long resumeTime = 0L;//最近一次进入前台的时间
    private String fromSource;//上报时，区分入口

    /**
     * Packs every argument into the Intent extras read by readIntentData. DYNAMIC_CONTENT is not
     * written here, so dynamicContent stays null on this path even when source is
     * SHOW_DYNAMIC_MSG.
     */
    public static void toChatActivity(Activity context, int source, int otherUserId, String NickName, String photoUrl, boolean isAiUser, String fromSource) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(TO_SOURCE, source);
        intent.putExtra(OTHER_USER_ID, otherUserId);
        intent.putExtra(OTHER_NICK_NAME, NickName);
        intent.putExtra(OTHER_PHOTO_URL, photoUrl);
        intent.putExtra(IS_AI_USER, isAiUser);
        intent.putExtra(FROM_SOURCE, fromSource);
        context.startActivity(intent);
    }

    public static final int SHOW_OFTEN_GAME = 5;
    public static final String DYNAMIC_CONTENT = "dynamicContent";
    public static final int SHOW_DYNAMIC_MSG = 6;//从动态进入聊天页
    public static final int SHOW_NO = 7;//其他进入
    private String dynamicContent;
    /**
     * Message code that re-evaluates the AI partner's online text once the window has passed.
     */
    public static final int SET_AI_ONLEN_TIME = 16;
    /**
     * Length in milliseconds of the window, counted from the stored start time, during which an AI
     * partner is shown as online.
     */
    public static final int AI_ONLINE_TIME = 10000;

    /**
     * Shared by the back button, the title and the banner close icon, all registered in bindView.
     * Rapid repeat taps and taps during a recording are dropped before the view id is checked.
     */
    private TextView.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }

            if (isVoiceRecording()) {
                return;
            }

            int id = v.getId();
            if (id == R.id.back) {
                //返回
                finish();
            } else if (id == R.id.tv_other_name) {
                //好友详情
                Router.toOtherUserActivity(ChatActivity.this, otherUserId, "0");
            } else if (id == R.id.iv_voice_play_tips_close) {
                // Closing by hand also cancels the pending 3-second auto-close message.
                voiceTipsLayout.setVisibility(View.GONE);
                handler.removeMessages(AUTO_CLOSE_VOICE_PLAY_TIPS);
            }
        }
    };

    /**
     * Callbacks from VoicePlayer. Error and completion clear the current item's animation. The
     * speaker/receiver change goes through runOnUiThread, so the banner is updated on the main
     * thread whatever thread VoicePlayer calls from.
     */
    private VoicePlayer.OnVoicePlayListener voicePlayListener = new VoicePlayer.OnVoicePlayListener() {
        @Override
        public void onError() {
            Toast.makeText(BaseApplication.getInstance(), R.string.vs_accom_chat_panel_voice_play_error, Toast.LENGTH_SHORT).show();
            stopVoiceAnim();
        }

        @Override
        public void onCompletion() {
            stopVoiceAnim();
        }

        @Override
        public void onStateChanged(final boolean isSpeaker) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVoicePlayTips(isSpeaker);
                }
            });

        }
    };

    /**
     * Created during activity construction, so it runs on the main thread and may touch views.
     * destroyChat() removes all of its pending messages and runnables.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_AI_ONLEN_TIME:
                    // Passing false re-renders the online text without scheduling another message,
                    // so each scheduled check fires once.
                    updateAiOnLineState(false);
                    break;

                case AUTO_CLOSE_VOICE_PLAY_TIPS:
                    voiceTipsLayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // While the panel is open, ADJUST_NOTHING keeps the window from resizing. Otherwise
        // ADJUST_RESIZE lets the keyboard push the layout up. STATE_HIDDEN keeps the keyboard
        // closed when the screen comes back.
        int softMode = isPanelShow ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING :
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        getWindow().setSoftInputMode(softMode | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        presenter.refreshServerTime();
        // Other screens (a game, its settlement) take the socket listeners meanwhile.
        presenter.initSocket();
        // The partner id is passed to VimManager as a string, the same way as in onPause.
        VimManager.resumeChatActivity(String.valueOf(otherUserId));
        SocketCache.getInstance().removeSocketMap();
        // Opens a new foreground span, which onPause closes into stayDuration.
        resumeTime = System.currentTimeMillis();
        scrollToBottomIfNeeded();
    }


    /**
     * Scrolls only if the user was already at or next to the bottom before a game screen opened.
     * For example, with 20 items the last index is 19: a last visible position of 18 or 19
     * scrolls, while 10 leaves the list alone. The scroll is posted 200 ms later through the
     * handler, so destroyChat also cancels it, and any exception from the adapter or list is
     * caught.
     */
    private void scrollToBottomIfNeeded() {
        if (!needScrollToBottom) {
            return;
        }

        needScrollToBottom = false;
        try {
            int i = adapter.getItemCount();
            final int position = i - 1;
            int lastPosition = recyclerView.getLastVisibleItemPosition();
            if (position == lastPosition || (position - 1) == lastPosition) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(position);
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VimManager.pauseChatActivity(String.valueOf(otherUserId));

        // Closes the span opened in onResume. Setting resumeTime to 0 tells closeChatEvent that no
        // span is open.
        stayDuration += (System.currentTimeMillis() - resumeTime);
        resumeTime = 0L;

        // Leaving the screen stops playback and clears the current item's animation flag.
        if (voicePlayer != null) {
            voicePlayer.stop(true);
            if (currentVoiceModel != null) {
                currentVoiceModel.setShouldAnim(false);
            }
        }

        // Teardown happens only when the activity is really finishing, not on every pause.
        if (isFinishing()) {
            releaseChat();
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_accom_activity_chat;
    }

    @Override
    protected ChatPresenter getPresenter() {
        // The activity is passed twice, once as the context and once as the IChatView that
        // receives callbacks.
        return new ChatPresenter(this, this);
    }

    @Override
    public void bindView() {
        backView = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recycler_chat_info);
        otherNameView = findViewById(R.id.tv_other_name);
        friendStateLayout = findViewById(R.id.rl_friend_state);
        friendHeadView = findViewById(R.id.iv_friend_head);
        friendNameView = findViewById(R.id.tv_friend_name);
        friendSexView = findViewById(R.id.iv_friend_sex);
        requestAddFriendView = findViewById(R.id.tv_request_add_friend);
        friendStateView = findViewById(R.id.tv_friend_state);
        onlineTimeView = findViewById(R.id.tv_online_time);

        newsContentLayout = findViewById(R.id.rl_news_content);

        chatInputView = findViewById(R.id.layout_chat_input_view);

        voiceTipsLayout = findViewById(R.id.layout_voice_tips);
        voiceTipsStateView = findViewById(R.id.iv_voice_play_tips_state);
        voiceTipsTextView = findViewById(R.id.tv_voice_play_tips);
        voiceTipsCloseView = findViewById(R.id.iv_voice_play_tips_close);

        backView.setOnClickListener(clickListener);
        otherNameView.setOnClickListener(clickListener);
        voiceTipsCloseView.setOnClickListener(clickListener);
    }

    /**
     * The order matters. readIntentData must fill otherUserId, source and the names before
     * initChatViews, initAdapter and the presenter queries use them. The voice player must exist
     * before list taps can reach it. EventBus registration comes last, once every field its
     * handlers touch is ready.
     */
    @Override
    public void init() {
        readIntentData();
        initChatViews();
        initVoicePlayer();
        presenter.initSocket();
        initAdapter();
        presenter.initVivoChatListener();
        presenter.queryUserInfo(otherUserId);
        presenter.sendRefreshTask();
        // On a game settlement, this records the state, leaves the battle with NEXT_BATTLE and
        // refreshes the often-played games. The observer is cleared in destroyChat().
        SetlementDL.getInstance().setObserver(new SetlementObserver() {
            @Override
            public void setSetlement(int state, int battleId) {
                presenter.setGameSettlement(state);
                SocketConstant.sendBattleLeave(battleId, ClientProto.BattleLeaveReason.NEXT_BATTLE);
                OftenGameUpdateDL.getInstance().notifyObserver();
            }
        });

        GameSource.getInstance().setSource("chat");

        // Unregistered in destroyChat through releaseChat, which runs once.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the list adapter with load-more and the status view turned off and with fixed head
     * and foot layouts, then lets the presenter fill it. It also wires long presses to the popup
     * menu, and taps to resending or voice playback.
     */
    private void initAdapter() {
        adapter = new ChatPageAdapter();
        adapter.isOpenLoadMore(false).isOpenStatusView(false)
                .setHeadView(new AbsHeadView() {
                    @Override
                    public int getHeadViewLayout() {
                        return R.layout.vs_accom_chat_list_head_view;
                    }
                })
                .setFootView(new AbsFootView() {
                    @Override
                    public int getFootViewLayout() {
                        return R.layout.vs_accom_chat_list_foot_view;
                    }
                });
        recyclerView.setAdapter(adapter);
        presenter.loadPageData(adapter, source, otherUserId, otherPhotoUrl, otherNickName);
        adapter.setItemChildLongClickListener(new Listener.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(Object t, View childView, View moreView, int RecyclerViewPosition, int RealPosition) {
                return handleItemLongClick((ChatBaseModel) t, childView, moreView, RecyclerViewPosition, RealPosition);
            }

            // Returns true only when the popup was actually shown. Presses during a recording or
            // on the resend marker return false.
            public boolean handleItemLongClick(ChatBaseModel t, View childView, View moreView, int RecyclerViewPosition, int RealPosition) {
                if (isVoiceRecording()) {
                    return false;
                }

                if (isResendView(moreView)) {
                    return false;
                }

                if (childView instanceof ChatItemView) {
                    ChatItemView view = (ChatItemView) childView;
                    if (chatPopupWindow == null) {
                        chatPopupWindow = new ChatPopupWindow(ChatActivity.this);
                    }
                    // The popup uses the item view's own menu config, so each message type offers
                    // its own actions.
                    return chatPopupWindow.show(view.getPopMenuConfig(), t);
                }
                return false;
            }
        });
        adapter.setItemChildClickListener(new Listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(Object t, View childView, View moreView, int RecyclerViewPosition, int RealPosition) {
                handleItemClick((ChatBaseModel) t, childView, moreView, RecyclerViewPosition, RealPosition);
            }

            // A tap on the resend marker resends text messages only. A tap on a voice item toggles
            // or switches playback. Other taps are ignored.
            public void handleItemClick(ChatBaseModel t, View childView, View moreView, int RecyclerViewPosition, int RealPosition) {
                if (isVoiceRecording()) {
                    return;
                }

                if (isResendView(moreView)) {
                    if (t instanceof ChatMessageModel) {
                        presenter.resendMessage((ChatMessageModel) t);
                    }
                    return;
                }

                if (t instanceof ChatVoiceModel) {
                    ChatVoiceModel voiceModel = (ChatVoiceModel) t;
                    if (!voiceModel.isValid()) {
                        return;
                    }

                    // Set to true only when a different item had been tapped earlier, and passed
                    // to doWork with the new path.
                    boolean isPlaying = false;
                    //判断点击的是当前的还是别的消息
                    if (voiceModel == currentVoiceModel) {
                        // Tapping the same item again flips its animation flag, turning play on or
                        // off.
                        voiceModel.setShouldAnim(!voiceModel.shouldAnim());
                    } else {
                        if (currentVoiceModel != null) {
                            currentVoiceModel.setShouldAnim(false);
                            isPlaying = true;
                        }
                        voiceModel.setShouldAnim(true);
                    }
                    currentVoiceModel = voiceModel;

                    String path = voiceModel.getFilePath();
                    //处理收到的语音消息
                    if (voiceModel.getItemViewType() == ChatPageAdapter.TYPE_RECV_VOICE) {
                        File file = !TextUtils.isEmpty(path) ? new File(path) : null;
                        if (file == null || !file.exists()) {
                            path = CommonMethods.generateUrlForDownload(voiceModel.getFileUrl());
                        }
                        //处理未读状态的变化
                        if (voiceModel.getReadState() == 0) {
                            voiceModel.setReadState(1);
                            VimManager.updateMessageReadState(voiceModel.getMessageId(), 1, null);
                        }
                    }
                    voicePlayer.doWork(path, isPlaying);

                    // showMuteTips also returns early unless the current item is animating, so the
                    // tip appears only when playback is starting.
                    if (voicePlayer.shouldShowMuteTips()) {
                        showMuteTips();
                    }

                    // A full refresh redraws both the previous and the new item's animation state.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initVoicePlayer() {
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer(this, voicePlayListener);
        }
    }

    /**
     * Receiver mode puts a tips icon on the right of the title, and speaker mode removes it.
     * setBounds is required because setCompoundDrawables draws a drawable with the bounds it
     * already has.
     */
    private void updateTitleVoiceTips() {
        if (otherNameView == null) {
            return;
        }
        if (AccomPreferencesManager.isChatVoicePlaySpeaker()) {
            otherNameView.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = getDrawable(R.drawable.vs_accom_chat_receiver_title_tips);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            otherNameView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 判断消息条目中的子view是否是需要重新发送消息
     *
     * @param childView item中需要判断的view
     * @return 返回是否需要重发 true 重发
     */
    private boolean isResendView(View childView) {
        // The tag must be an Integer equal to 1. For a null or non-Integer tag, instanceof is
        // false, so the unboxing cast never runs.
        return (childView.getTag() instanceof Integer) && (int) childView.getTag() == 1;
    }

    private boolean isVoiceRecording() {
        return chatInputView.isVocieRecording();
    }

    /**
     * Called only right after currentVoiceModel is assigned in the tap handler, so it is non-null
     * here.
     */
    private void showMuteTips() {
        if (!currentVoiceModel.shouldAnim()) {
            return;
        }
        if (chatToastUtil == null) {
            chatToastUtil = new ChatToastUtil();
        }
        chatToastUtil.show();
    }

    private void stopVoiceAnim() {
        if (currentVoiceModel != null) {
            currentVoiceModel.setShouldAnim(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A missing source falls back to SHOW_NO and a missing id to -1. The AI flag goes to the
     * presenter and the partner id to the input view. The open report is sent with whatever
     * fromSource the Intent carried, null included.
     */
    private void readIntentData() {
        source = getIntent().getIntExtra(TO_SOURCE, SHOW_NO);
        otherUserId = getIntent().getIntExtra(OTHER_USER_ID, -1);
        if (source == SHOW_DYNAMIC_MSG) {
            dynamicContent = getIntent().getStringExtra(DYNAMIC_CONTENT);
        }
        otherNickName = getIntent().getStringExtra(OTHER_NICK_NAME);
        otherPhotoUrl = getIntent().getStringExtra(OTHER_PHOTO_URL);
        if (otherUserId != -1) {
            presenter.loadUserOnLineStatus(otherUserId);
        }
        isAiUser = getIntent().getBooleanExtra(IS_AI_USER, false);
        presenter.setIsAi(isAiUser);
        chatInputView.setTalkUserId(otherUserId);

        fromSource = getIntent().getStringExtra(FROM_SOURCE);
        HashMap<String, String> map = new HashMap<>();
        map.put("chat_source", fromSource);
        DataReportUtils.onTraceDelayEvent(DataReportKey.CHAT_PAGE_OPEN, 1, map);
    }

    private void initChatViews() {
        otherNameView.setText(otherNickName);
        updateTitleVoiceTips();
        // A finger-down on the list closes the keyboard and panel unless a recording is running.
        // Returning false lets the list still scroll and handle the touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (chatInputView.isVocieRecording()) {
                        return false;
                    }
                    chatInputView.hideKeyBoardAndPanel(true);
                }
                return false;
            }
        });

        // Pull-to-refresh loads older messages. The presenter ends the spinner through
        // setRefreshComplete.
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadHistoryMessage();
            }
        });
    }

    /**
     * Sends the close report with entry source, pair key, friend status, game count and stay time.
     * The presenter's record counts go in as Gson JSON under "message".
     */
    private void reportPageClose() {
        HashMap<String, String> map = new HashMap<>();
        map.put("chat_source", fromSource);
        map.put("chat_group", getChatGroup());
        map.put("fri_status", String.valueOf(friendStatus));
        map.put("game_cnt", String.valueOf(gameCount));
        map.put("chat_duration", String.valueOf(stayDuration));

        map.put("message", BaseApplication.getGson().toJson(presenter.getRecordCountList()));
        DataReportUtils.onTraceDelayEvent(DataReportKey.CHAT_PAGE_CLOSE, 1, map);
    }

    /**
     * Builds a key for the pair with the smaller id first, so both sides get the same string. For
     * example, my id 42 and partner 7 give isReverse true and "7_42", and the reverse roles also
     * give "7_42".
     */
    private String getChatGroup() {
        int myId = UserInfoCache.getInstance().getUserInfo().getUserId();
        boolean isReverse = myId > otherUserId;
        return new StringBuilder().append(!isReverse ? myId : otherUserId).append("_")
                .append(isReverse ? myId: otherUserId).toString();
    }


    //保证只释放、上报一次，例如收到关闭事件后又走到onPause
    private boolean isReleased = false;

    /**
     * Runs at most once per activity. closeChatEvent calls it right after finish(), and onPause
     * then calls it again because isFinishing() is true. Without the flag, the close report would
     * be sent twice and destroyChat() would unregister EventBus twice.
     */
    private void releaseChat() {
        if (!isReleased) {
            isReleased = true;
            presenter.unRegisterChatListener();
            reportPageClose();
            destroyChat();
        }
    }

    /**
     * Tears down the input view and presenter, sends the invitation cleanup calls, clears the
     * settlement observer, and unregisters from EventBus. removeCallbacksAndMessages(null) drops
     * the AI timer, the banner timer and any delayed scroll together.
     */
    private void destroyChat() {
        chatInputView.destroy();
        presenter.destroy();
        presenter.setSendInvitationInvalid(3, 4, "invalid");
        presenter.sendCancelGameInvite(3, 0);
        SetlementDL.getInstance().cleanObserver();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (voicePlayer != null) {
            voicePlayer.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // When hideKeyBoardAndPanel returns true, the press is consumed and the activity stays
        // open.
        if (chatInputView.hideKeyBoardAndPanel(true)) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendGameInvalid(GameInvalidWrap wrap) {
        if (wrap == null) {
            Timber.tag("ChatActivity").i("sendGameInvalid wrap is null");
            return;
        }

        // Forwards only the message id from the wrap, with fixed arguments, to the presenter.
        presenter.sendGameInvalidMessage(4, "invalid", wrap.getMessageId());
    }

    /**
     * Order of checks: recording, null wrap, then blacklist. The game must be in GameInfoCache to
     * send an invite, otherwise the missing-game dialog is shown. The click report is sent for
     * game-panel invites whether or not the game was found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendGameInvite(GameWrap wrap) {
        if (isVoiceRecording()) {
            return;
        }

        if (wrap == null) {
            Timber.tag("ChatActivity").i("sendGameInvite wrap is null");
            return;
        }

        if (isInBlacklist) {
            ToastUtil.shortToast(R.string.vs_blacklist_send_msg_in_my_blacklist);
            return;
        }

        int gameId = wrap.getGameID();
        Timber.tag("ChatActivity").i("sendGameInvite" + wrap.toString());
        if (GameInfoCache.getInstance().isHaveGameInfo(gameId)) {
            presenter.sendGameInvite(GameInfoCache.getInstance().getGameInfo(gameId));
        } else {
            showNullGameDialog();
            Timber.tag("ChatActivity").i("sendGameInvite game is not exist");
        }

        if (wrap.isFromGamePanel()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("fri_status", String.valueOf(friendStatus));
            map.put("game_id", String.valueOf(gameId));
            map.put("chat_source", fromSource);
            DataReportUtils.onTraceDelayEvent(DataReportKey.CHAT_GAME_INVITE_CLICK, 1, map);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toOtherUserPage(OtherUserWrap wrap) {
        if (isVoiceRecording()) {
            return;
        }
        Router.toOtherUserActivity(ChatActivity.this, otherUserId, "0");
    }

    /**
     * 收到关闭聊天页的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeChatEvent(CloseChatEvent event) {
        if (isFinishing()) {
            return;
        }
        finish();
        if (resumeTime != 0L) {
            stayDuration += (System.currentTimeMillis() - resumeTime);
        }
        releaseChat();
    }

    /**
     * Accepting needs the game's info cached, otherwise the missing-game dialog is shown and
     * nothing is sent. Rejecting first marks the invitation refused through refuseGame and then
     * sends DEAL_REJECT.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealGameInvite(GameDealWrap wrap) {
        if (isVoiceRecording()) {
            return;
        }

        if (wrap == null) {
            Timber.tag("ChatActivity").i("dealGameInvite wrap is null");
            return;
        }

        if (wrap.isAccept() && (!GameInfoCache.getInstance().isHaveGameInfo(wrap.getGameId()))) {
            showNullGameDialog();
            return;
        }

        if (wrap.isAccept()) {
            sendGameDeal(wrap.getInvitationId(), ClientProto.InviteDeal.DEAL_ACCEPT);
        } else {
            refuseGame(wrap.getInvitationId());
            sendGameDeal(wrap.getInvitationId(), ClientProto.InviteDeal.DEAL_REJECT);
        }
    }

    /**
     * With shouldShowBottom set, the list jumps to its last position. Otherwise a non-negative
     * addCount is a data position mapped to its layout position, and a negative one scrolls
     * nowhere. Exceptions from the adapter mapping are caught.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToPageBottom(PageScrollWrap wrap) {
        if (wrap == null) {
            Timber.tag("ChatActivity").i("scrollToPageBottom wrap is null");
            return;
        }

        try {
            if (wrap.shouldShowBottom()) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else if (wrap.getAddCount() >= 0) {
                recyclerView.scrollToPosition(adapter.getLayoutPositionByDataPosition(wrap.getAddCount()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifySoftInputModel(SoftInputModelWrap wrap) {
        if (wrap == null) {
            Timber.tag("ChatActivity").i("modifySoftInputModel wrap is null");
            return;
        }

        // Stored so that onResume can restore the matching mode. Unlike onResume, this call sets
        // no STATE_HIDDEN flag.
        isPanelShow = wrap.isPanelShow();
        int softMode = wrap.isResizeEnabled() ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        getWindow().setSoftInputMode(softMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendText(TextWrap wrap) {
        if (wrap == null) {
            Timber.tag("ChatActivity").i("sendText wrap is null");
            return;
        }

        // Null or empty text is refused with a toast before anything reaches the presenter.
        if (TextUtils.isEmpty(wrap.getText())) {
            Toast.makeText(BaseApplication.getInstance(), R.string.vs_accom_no_send_null_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.sendTextMessage(wrap.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVoiceRecord(VoiceRecordWrap wrap) {
        if (wrap == null) {
            Timber.tag("ChatActivity").i("handleVoiceRecord wrap is null");
            return;
        }

        // The panel is updated for every state, before any recording action.
        chatInputView.updateVoicePanel(wrap);

        //处理录音逻辑
        switch (wrap.getState()) {
            // Starting a record first stops the playing animation. States 2 and STATE_DONE both
            // stop the recorder, and other states only update the panel.
            case 1:
                stopVoiceAnim();
                voicePlayer.startRecord();
                break;

            case 2:
            case VoiceRecordWrap.STATE_DONE:
                voicePlayer.stopRecord();
                break;

            default:
                break;
        }

        // A message is sent only on STATE_DONE with a non-empty path and a positive duration, so a
        // cancelled or zero-length recording is dropped.
        if (wrap.getState() == VoiceRecordWrap.STATE_DONE && !TextUtils.isEmpty(wrap.getVoicePath())
                && wrap.getDuration() > 0) {
            presenter.sendVoiceMessage(wrap.getDuration(), wrap.getVoicePath());
            HashMap<String, String> map = new HashMap<>();
            map.put("chat_source", fromSource);
            DataReportUtils.onSingleDelayEvent(DataReportKey.CHAT_SEND_VOICE, map);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePopupMenuClick(PopupItemWrap wrap) {
        if (wrap == null) {
            Timber.tag("ChatActivity").i("PopupItemWrap wrap is null");
            return;
        }
        ChatBaseModel item = wrap.getChatBaseModel();
        PopMenuModel menu = wrap.getPopMenuModel();
        if (item == null || menu == null) {
            return;
        }

        // Recall asks the presenter to recall the message, then shows the one-time tips. Delete
        // only opens a confirmation. Voice mode flips the stored speaker preference and applies it
        // to the player, the banner and the title icon.
        switch (menu.getType()) {
            case PopMenuModel.TYPE_RECALL:
                presenter.handleRecallMessage(item);
                showRecallFirstTips();
                break;

            case PopMenuModel.TYPE_DELETE:
                showDeleteConfirmDialog(item);
                break;

            case PopMenuModel.TYPE_VOICE_MODE:
                boolean isSpeaker = !AccomPreferencesManager.isChatVoicePlaySpeaker();
                AccomPreferencesManager.setChatVoicePlaySpeaker(isSpeaker);
                if (voicePlayer != null) {
                    voicePlayer.updatePlayModel(isSpeaker);
                }
                showVoicePlayTips(isSpeaker);
                updateTitleVoiceTips();
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestAudioPermission(AudioPermissionWrap wrap) {
        // The manager is created on first use and kept, so onRequestPermissionsResult can forward
        // results to it.
        if (permissionManager == null) {
            permissionManager = PermissionManager.obtain(this);
        }

        permissionManager.permission(new String[]{Manifest.permission.RECORD_AUDIO})
                .onGranted(new PermissionManager.CallBack<List<String>>() {
                    @Override
                    public void onCallBack(List<String> permissionList) {
                        Timber.tag("ChatActivity").i("RECORD_AUDIO onGranted");
                    }
                })
                .onDenied(new PermissionManager.CallBack<List<String>>() {
                    // On denial, any dialog still on screen is dismissed and a new one is built,
                    // offering to open this app's system settings page.
                    @Override
                    public void onCallBack(List<String> permissionList) {
                        Timber.tag("ChatActivity").i("RECORD_AUDIO onDenied");
                        if (audioPermissionDialog != null && audioPermissionDialog.isShowing()) {
                            audioPermissionDialog.dismiss();
                        }

                        audioPermissionDialog = new CustomDialog.Builder(ChatActivity.this)
                                .setTitle(getString(R.string.vs_prompt))
                                .setMessage(getString(R.string.vs_permissions_audio_error))
                                .setNegativeButton(getString(R.string.vs_constant_canncel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ChatActivity.this.audioPermissionDialog.dismiss();
                                    }
                                }).setPositiveButton(getString(R.string.vs_go_setting), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivityForResult(intent, 1);
                                        ChatActivity.this.audioPermissionDialog.dismiss();
                                    }
                                }).create();
                        audioPermissionDialog.show();
                    }
                }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHeadsetStateChanged(HeadsetStateWrap wrap) {
        if (wrap == null) {
            Timber.tag("ChatActivity").i("handleHeadsetStateChanged wrap is null");
            return;
        }

        // State 1 switches output to the headset. Any other state stops playback and its
        // animation.
        if (wrap.getState() == 1) {
            voicePlayer.changeToHeadset();
        } else {
            stopVoiceAnim();
            voicePlayer.stop(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what triggers the onGranted or onDenied callbacks registered in
        // requestAudioPermission.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showVoicePlayTips(boolean isSpeaker) {
        voiceTipsLayout.setVisibility(View.VISIBLE);
        voiceTipsStateView.setImageResource(isSpeaker ? R.drawable.vs_accom_chat_voice_play_tips_speaker :
                R.drawable.vs_accom_chat_voice_play_tips_receiver);
        voiceTipsTextView.setText(isSpeaker ? R.string.vs_accom_chat_voice_tips_speaker : R.string.vs_accom_chat_voice_tips_receiver);

        // Removing the pending message first restarts the 3-second countdown on each call.
        handler.removeMessages(AUTO_CLOSE_VOICE_PLAY_TIPS);
        handler.sendEmptyMessageDelayed(AUTO_CLOSE_VOICE_PLAY_TIPS, 3000L);
    }

    private void showRecallFirstTips() {
        // The stored flag is updated before the dialog is built, so the tips appear only once,
        // however the dialog is closed.
        if (!AccomPreferencesManager.isFirstRecallMessage()) {
            return;
        }

        AccomPreferencesManager.updateRecallMessageState();

        if (recallTipsDialog != null && recallTipsDialog.isShowing()) {
            recallTipsDialog.dismiss();
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.vs_accom_chat_recall_first_tips, null);
        recallTipsDialog = new CustomDialog.Builder(this).setContentView(dialogView)
                .setExitButton(UIUtils.getString(R.string.vs_accom_chat_recall_first_tips_title), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        recallTipsDialog.dismiss();
                    }
                }).create();
        recallTipsDialog.show();
    }

    /**
     * The item is captured final and deleted only from the positive button, while cancel just
     * dismisses. Any earlier dialog still showing is dismissed first.
     */
    private void showDeleteConfirmDialog(final ChatBaseModel item) {
        if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
            deleteConfirmDialog.dismiss();
        }

        deleteConfirmDialog = new CustomDialog.Builder(this).setTitle(R.string.vs_accom_chat_remove_message_confirm)
                .setNegativeButton(R.string.vs_constant_canncel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteConfirmDialog.dismiss();
                    }
                }).setPositiveButton(R.string.vs_accom_chat_pop_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteMessage(item);
                        deleteConfirmDialog.dismiss();
                    }
                }).create();
        deleteConfirmDialog.show();
    }

    @Override
    public void setRefreshComplete() {
        recyclerView.setRefreshComplete();
    }

    /**
     * A non-friend (isFriends 0) gets the card with photo, name and a sex icon for "m" or "f", the
     * icon being hidden for anything else. applyStatus -1 shows an add button. applyStatus 0 with
     * applyType 1 shows a disabled validating label, and any other applyType shows an agree button
     * plus the request label. Other applyStatus values leave the buttons untouched. Friends get
     * the card hidden.
     */
    @Override
    public void setFriendState(PersonalDataBean bean) {
        friendStatus = bean.getIsFriends();
        isInBlacklist = bean.getIsInBlacklist();
        if (bean.getIsFriends() == 0) {//非好友
            friendStateLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadUserHeadImg(this, friendHeadView, bean.getPhotoUrl());
            friendNameView.setText(bean.getNickName());
            if (TextUtils.equals(bean.getSex(), "m")) {
                ImageLoader.loadImg(this, friendSexView, R.drawable.vs_me_icon_boy);
            } else if (TextUtils.equals(bean.getSex(), "f")) {
                ImageLoader.loadImg(this, friendSexView, R.drawable.vs_me_icon_girl);
            } else {
                friendSexView.setVisibility(View.GONE);
            }

            if (bean.getApplyStatus() == -1) {//未添加
                requestAddFriendView.setVisibility(View.GONE);
                friendStateView.setSelected(true);
                friendStateView.setText(getResources().getString(R.string.vs_add_friend));
                friendStateView.setClickable(true);
                friendStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ProhibitFastClickUtils.isFastClick())
                            return;

                        // Counts records from the last 24 hours, 24 * 3600 * 1000 = 86,400,000 ms.
                        // The report is sent from the callback, while the add request below goes
                        // out at once.
                        VimManager.queryRecordCategoryCount(System.currentTimeMillis() - 24 * 3600 * 1000L, String.valueOf(otherUserId),
                                new DatabaseOperator.IResultCallBack<List<RecordCountData>>() {
                                    @Override
                                    public void onResult(List<RecordCountData> rList) {
                                        // A null result is replaced by an empty list, so the
                                        // report carries "[]" rather than null.
                                        if (rList == null) {
                                            rList = new ArrayList<>();
                                        }

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("chat_source", fromSource);
                                        map.put("message", BaseApplication.getGson().toJson(rList));
                                        DataReportUtils.onTraceDelayEvent(DataReportKey.CHAT_ADD_FRIEND, 1, map);
                                    }
                                });
                        presenter.operationFriendsInfo(otherUserId, 0);
                    }
                });
            } else if (bean.getApplyStatus() == 0) {//申请中
                if (bean.getApplyType() == 1) {
                    requestAddFriendView.setVisibility(View.GONE);
                    friendStateView.setSelected(false);
                    friendStateView.setText(getResources().getString(R.string.vs_accom_validates));
                    friendStateView.setClickable(false);
                } else {
                    requestAddFriendView.setVisibility(View.VISIBLE);
                    friendStateView.setSelected(true);
                    friendStateView.setText(getResources().getString(R.string.vs_constant_agree));
                    friendStateView.setClickable(true);
                    friendStateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ProhibitFastClickUtils.isFastClick())
                                return;
                            presenter.operationFriendsInfo(otherUserId, 1);
                        }
                    });
                }
            }
            // After the card is filled, the list is scrolled to its last item through the same
            // handler the EventBus uses.
            scrollToPageBottom(PageScrollWrap.obtain(true, -1));
        } else {//好友
            friendStateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refuseGame(int invitationId) {
        presenter.setSendInvitationInvalid(invitationId, 4, 3, "refuse");
    }

    @Override
    public void sendGameDeal(int invitationId, ClientProto.InviteDeal deal) {
        presenter.sendGameDeal(invitationId, otherUserId, deal);
    }

    @Override
    public void startGameWebView(String gameUrl, int userId, String nickName, String headUrl, String sex, int roomId, int roomKey, int gameId, int userType) {
        // The battle-enter message is sent before the game screen opens. Both game paths set
        // needScrollToBottom for the next onResume.
        SocketConstant.sendBattleEnter(roomId, roomKey);
        Router.toVersusGameWebActivity(this, gameUrl, userId, nickName, headUrl, sex, roomId, roomKey, gameId, userType, 1);
        needScrollToBottom = true;
        gameCount++;
    }

    @Override
    public void startLoadingGame(String gameUrl, int userId, String nickName, String headUrl, String sex, int roomId, int roomKey, int gameId, int userType) {
        // All game and opponent details go in the Bundle. "where" set to 1 marks the chat page as
        // the caller.
        Bundle bundle = new Bundle();
        bundle.putString("headUrl", headUrl);
        bundle.putString("nickName", nickName);
        bundle.putString("sex", sex);
        bundle.putInt("userId", userId);
        bundle.putInt("gameId", gameId);
        bundle.putInt("roomId", roomId);
        bundle.putInt("userType", userType);
        VLog.d("gameUrl", "   gameUrl = " + gameUrl);
        bundle.putString("gameUrl", gameUrl);
        bundle.putInt("roomKey", roomKey);
        //来源页面标记
        bundle.putInt("where", 1);
        SocketConstant.sendBattleEnter(roomId, roomKey);
        Router.toGameLoadingctivity(this, bundle);
        needScrollToBottom = true;
    }

    @Override
    public void updateOnLine(BatchUserOnLineBean batchUserOnLineBean) {
        // For an AI partner the bean is ignored, and passing true lets a delayed offline check be
        // scheduled.
        if (isAiUser) {
            updateAiOnLineState(true);
            return;
        }
        // Only a list of exactly one user updates the view. Status 0 shows the offline time in
        // grey, and any other status shows online in green.
        if (batchUserOnLineBean.getUserList().size() == 1) {
            if (batchUserOnLineBean.getUserList().get(0).getOnLineStatus() == 0) {
                //离线
                onlineTimeView.setTextColor(getResources().getColor(R.color.vs_accom_text_b1b1b1));
                onlineTimeView.setText(Setting.getTimeFormatText(this, batchUserOnLineBean.getUserList().get(0).getOffLineTime()));
            } else {
                //在线
                onlineTimeView.setText(getResources().getString(R.string.vs_accom_on_line));
                onlineTimeView.setTextColor(getResources().getColor(R.color.vs_accom_gree));
            }
        }
    }

    /**
     * Uses the start time kept for this partner, supplied with the current server time. For
     * example, elapsed 4000 ms shows online and schedules a check 10000 - 4000 + 1000 = 7000 ms
     * later, when elapsed is 11000 and the text turns grey. Elapsed 12000 turns grey at once.
     * Exactly 10000 still counts as online.
     */
    private void updateAiOnLineState(boolean isAddMesasge) {
        long initTime = AccomPreferencesManager.setInitAIOnLineTime(otherUserId, Setting.getServerTime());
        long elapsed = Setting.getServerTime() - initTime;

        if (elapsed > AI_ONLINE_TIME) {
            onlineTimeView.setTextColor(getResources().getColor(R.color.vs_accom_text_b1b1b1));
            onlineTimeView.setText(Setting.getTimeFormatText(this, initTime));
        } else {
            onlineTimeView.setText(getResources().getString(R.string.vs_accom_on_line));
            onlineTimeView.setTextColor(getResources().getColor(R.color.vs_accom_gree));
            if (isAddMesasge) {
                handler.sendEmptyMessageDelayed(SET_AI_ONLEN_TIME, AI_ONLINE_TIME - elapsed + 1000);
            }
        }
    }

    @Override
    public void showNullGameDialog() {
        // An existing dialog that is not on screen is shown again. When none exists, or the
        // existing one is on screen, a new one is built and shown.
        if (nullGameDialog != null && !nullGameDialog.isShowing()) {
            nullGameDialog.show();
        } else {
            nullGameDialog = new CustomDialog.Builder(this).setTitle("")
                    .setMessage(UIUtils.getString(R.string.vs_accom_null_game_message))
                    .setExitButton(UIUtils.getString(R.string.vs_constant_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (nullGameDialog != null && nullGameDialog.isShowing())
                                nullGameDialog.dismiss();
                        }
                    }).create();
            nullGameDialog.show();
        }
    }

    @Override
    public void goneAddFriendView() {
        friendStateLayout.setVisibility(View.GONE);
    }

    @Override
    public int getActivityTag() {
        return 1;
    }

    @Override
    public float getStandardWidth() {
        return 360;
    }
}
