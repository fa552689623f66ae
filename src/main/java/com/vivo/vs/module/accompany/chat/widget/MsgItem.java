/*
 * Builds one chat list row whose layout is chosen once, in the constructor, from the message type.
 * Types 0 and 1 are plain text, 2 is the often-played game card, 3 and 4 are sent and received
 * game items, and 5 is dynamic text. bind then fills that layout, handling text rows itself and
 * passing the other types to the matching child widget along with the game handler, position and
 * adapter. The adapter is used to look up the previous message, so timestamp headers appear only
 * when the time group changes.
 */
package com.vivo.vs.module.accompany.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.R;
import com.vivo.vs.bean.Msg;
import com.vivo.vs.module.otheruser.OtherUserActivity;

import unnamed.ChatGameHandler;
import unnamed.ChatMessageSender;
import unnamed.ChatTextParser;
import unnamed.ImageLoader;
import unnamed.TimeUtils;

/**
 * @description 消息
 */
public class MsgItem extends RelativeLayout {

    private View contentView;
    private TextView contentText;
    private TextView timeView;
    private ImageView headView;
    private RelativeLayout timeLayout;

    private TextView dynamicText;
    private ProgressBar progressBar;
    private ImageView statusView;

    private Context context;
    private OftenGameItem oftenGameItem;
    private ChatRecvGameItem recvGameItem;
    private ChatSendGameItem sendGameItem;

    /**
     * Used only in initViews to pick the layout; bind works on the message passed to it instead.
     */
    private Msg msg;
    //adapter用于根据前面消息的时间更新时间UI
    private BaseAdapter adapter;
    private String senderId;
    private ChatMessageSender.ResendListener sendCallback;

    public MsgItem(Context context, Msg msg, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.msg = msg;
        this.adapter = adapter;
        initViews(context);
    }

    private void initViews(Context context) {
        // Any type outside 0 to 5 inflates nothing and leaves every view field null.
        if (1 == msg.getType() || msg.getType() == 0) {
            //收消息和发的消息
            contentView = inflate(context, 1 == msg.getType() ?
                    R.layout.cj : R.layout.ci, this);

            headView = (ImageView) contentView.findViewById(R.id.head_photo);
            timeView = (TextView) contentView.findViewById(R.id.time);
            contentText = (TextView) contentView.findViewById(R.id.text_content);
            timeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_time);

            // Only type 1 rows look up the send progress bar and status icon, which bind uses only
            // for type 1.
            if (1 == msg.getType()) {
                progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
                statusView = (ImageView) contentView.findViewById(R.id.msg_status);
            }
        } else if (msg.getType() == 2) {
            //常玩游戏卡片
            contentView = inflate(context, R.layout.ch, this);
            oftenGameItem = (OftenGameItem) contentView.findViewById(R.id.often_game_item);
        } else if (msg.getType() == 3) {
            //自己发出去的游戏打开提示
            contentView = inflate(context, R.layout.df, this);
            sendGameItem = (ChatSendGameItem) findViewById(R.id.send_game_item);
        } else if (msg.getType() == 4) {
            //收到的游戏打开提示
            contentView = inflate(context, R.layout.de, this);
            recvGameItem = (ChatRecvGameItem) findViewById(R.id.recv_game_item);
        } else if (msg.getType() == 5) {
            //动态
            contentView = inflate(context, R.layout.dd, this);
            dynamicText = (TextView) findViewById(R.id.tv_dynamic_content);
        }
    }

    public void bind(Msg msg, int position, ChatGameHandler gameListener, String senderId,
                     ChatMessageSender.ResendListener callback) {
        this.senderId = senderId;
        this.sendCallback = callback;
        // Views exist only for the type given to the constructor, so the message passed here must
        // have that same type, or the widget fields used below are null.
        if (msg.getType() == 0 || msg.getType() == 1) {
            bindContent(msg, position);

            if (msg.getType() == 1) {
                //发出消息
                if (msg.getSendState() == 2) {
                    // Send state 2 hides both indicators, 1 shows the status icon, and any other
                    // value shows the progress bar.
                    progressBar.setVisibility(GONE);
                    statusView.setVisibility(GONE);
                } else if (msg.getSendState() == 1) {
                    progressBar.setVisibility(GONE);
                    statusView.setVisibility(VISIBLE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    statusView.setVisibility(GONE);

                }

                // Tapping the status icon sets the row back to state 0 and shows the progress bar
                // before asking the callback to resend, matching the last branch above.
                statusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusView.setVisibility(GONE);
                        progressBar.setVisibility(VISIBLE);
                        msg.setSendState(0);
                        callback.onResend(msg.getVivoMessage());
                    }
                });
            }
        } else if (msg.getType() == 2) {
            // The game-card and game-message types hand the handler, position and adapter to their
            // child widget.
            oftenGameItem.updateData(gameListener, position, msg, adapter);
        } else if (msg.getType() == 3) {
            sendGameItem.bindData(gameListener, msg, position, adapter, callback);
        } else if (msg.getType() == 4) {
            recvGameItem.bind(gameListener, msg, position, adapter, senderId);
        } else if (msg.getType() == 5) {
            dynamicText.setText(msg.getDynamicMessage().getContent());
        }
    }

    private void bindContent(Msg msg, int pos) {
        contentText.setText(ChatTextParser.parse(context, msg.getText()));
        ImageLoader.loadHeadPhoto(context, headView, msg.getHeadPhoto());
        updateTime(msg, pos);

        if (msg.getType() == 0) {
            //点击头像去其他人页面
            headView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty senderId makes the tap do nothing, and a non-numeric one makes
                    // Integer.parseInt throw NumberFormatException.
                    if (!TextUtils.isEmpty(senderId)) {
                        OtherUserActivity.startWithUserId(context, Integer.parseInt(senderId));
                    }
                }
            });
        }
    }

    /**
     * Same header rule as ChatSendGameItem: the header shows for position 0, for a null previous
     * item, or when TimeUtils puts the two times in different groups. For example, of two adjacent
     * messages in one group, only the first row shows a header.
     */
    private void updateTime(Msg msg, int pos) {
        if (pos == 0) {
            //第一条消息
            timeView.setText(msg.getStrTime());
            timeLayout.setVisibility(VISIBLE);
        } else {
            // The adapter must hold Msg items for this cast.
            Msg prevMsg = (Msg) adapter.getItem(pos - 1);
            if (prevMsg != null) {
                if (TimeUtils.isSameTimeGroup(msg.getTime(), prevMsg.getTime())) {
                    timeLayout.setVisibility(GONE);
                } else {
                    timeView.setText(msg.getStrTime());
                    timeLayout.setVisibility(VISIBLE);
                }
            } else {
                timeView.setText(msg.getStrTime());
                timeLayout.setVisibility(VISIBLE);
            }
        }
    }
}
