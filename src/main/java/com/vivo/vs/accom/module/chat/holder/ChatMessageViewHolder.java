/*
 * Binds the views every chat message row shares and leaves the message's own part to a subclass.
 * onBindView finds the common views and then calls onBindContentView. onBindData shows a recalled
 * message as a notice only. Otherwise it loads the head and the send state, and it builds the
 * long-press menu. The subclass adds its items first through onBindContent, and the common Recall
 * and Delete items follow.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.data.ChatMessageModel;
import com.vivo.vs.accom.module.chat.event.OtherUserWrap;
import com.vivo.vs.accom.module.chat.popmenu.PopMenuModel;
import com.vivo.vs.accom.module.chat.widget.ChatItemView;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.widget.recycler.BaseViewHolder;
import com.vivo.vs.core.widget.recycler.SuperRecyclerItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A sent or received message row (vs_accom_item_chat_send_message / _recv_message): head, bubble
 * (a ChatItemView holding the text, game or voice part), send state and the recall notice. The
 * subclass shows its part of the bubble.
 */
public abstract class ChatMessageViewHolder extends BaseViewHolder {

    /**
     * Tag of the resend view; the chat screen resends when a view with this tag is tapped.
     */
    private static final Integer RESEND_TAG = 1;

    protected ImageView headView;
    protected ChatItemView chatItemView;
    protected TextView recallView;
    protected View sendingView;
    protected View resendView;
    /**
     * Whether this row is the user's own message; it decides the head click, the send-state views
     * and the Recall item.
     */
    private final boolean isSend;

    public ChatMessageViewHolder(ViewGroup parent, int layoutId, boolean isSend) {
        super(parent, layoutId);
        this.isSend = isSend;
    }

    @Override
    public void onBindView(@NonNull View view) {
        headView = (ImageView) view.findViewById(R.id.iv_head);
        chatItemView = (ChatItemView) view.findViewById(R.id.chat_item);
        recallView = (TextView) view.findViewById(R.id.tv_recall_tips);
        sendingView = view.findViewById(R.id.pb_sending);
        resendView = view.findViewById(R.id.iv_resend);
        // The tag lets a click handler tell a resend tap from a tap on the bubble, since both
        // views are registered as clickable children below.
        resendView.setTag(RESEND_TAG);
        // Only a received row's head reacts, posting OtherUserWrap; the user's own head does
        // nothing.
        if (!isSend) {
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(OtherUserWrap.obtain());
                }
            });
        }
        // Both the bubble and the resend view are registered under the bubble, so the screen sees
        // taps on either.
        registerChildClick(chatItemView, chatItemView);
        registerChildClick(chatItemView, resendView);
        // Runs last, after the common views are found, so the subclass only finds the views of its
        // own part.
        onBindContentView(view);
    }

    @Override
    public void onBindData(SuperRecyclerItem data, int position) {
        ChatMessageModel model = (ChatMessageModel) data;
        String extra = model.getExtra();
        // A recalled message hides its head and bubble. A null or other extra counts as not
        // recalled.
        boolean recalled = "recall_send".equals(extra) || "recall_recv".equals(extra);
        recallView.setVisibility(recalled ? View.VISIBLE : View.GONE);
        headView.setVisibility(recalled ? View.GONE : View.VISIBLE);
        chatItemView.setVisibility(recalled ? View.GONE : View.VISIBLE);
        if (recalled) {
            // For a received recall the sender's nickname is put in quotes before the tips text. A
            // nickname Ann gives "Ann" followed by that text.
            recallView.setText("recall_send".equals(extra)
                    ? UIUtils.getString(R.string.vs_accom_chat_send_msg_recall_tips)
                    : "\"" + model.getNickName() + "\"" + UIUtils.getString(R.string.vs_accom_chat_recv_msg_recall_tips));
            sendingView.setVisibility(View.GONE);
            resendView.setVisibility(View.GONE);
            // Returns early, so a recalled row loads no head, binds no content and sets no menu.
            return;
        }
        // A null or empty head photo falls back to the default head drawable.
        if (!TextUtils.isEmpty(model.getHeadPhoto())) {
            ImageLoader.loadUserHeadImg(headView.getContext(), headView, model.getHeadPhoto());
        } else {
            headView.setImageResource(R.drawable.vs_default_head);
        }
        // Send state 0 is sending, 1 failed (tap to resend), 2 sent.
        sendingView.setVisibility(isSend && model.getSendState() == 0 ? View.VISIBLE : View.GONE);
        resendView.setVisibility(isSend && model.getSendState() == 1 ? View.VISIBLE : View.GONE);
        List<PopMenuModel> menus = new ArrayList<>();
        // The subclass adds its menu items first. A sent voice row ends with voice mode, Recall
        // and Delete, while a received text row has Delete only.
        onBindContent(model, menus);
        if (isSend) {
            menus.add(new PopMenuModel(PopMenuModel.TYPE_RECALL, UIUtils.getString(R.string.vs_accom_chat_pop_recall)));
        }
        menus.add(new PopMenuModel(PopMenuModel.TYPE_DELETE, UIUtils.getString(R.string.vs_accom_chat_pop_delete)));
        chatItemView.setPopMenuConfig(menus);
    }

    /**
     * Called once from onBindView with the row's root view, for the subclass to find and show its
     * part of the bubble.
     */
    protected abstract void onBindContentView(View view);

    /**
     * Shows the message's part of the bubble and adds its own menu items first.
     */
    protected abstract void onBindContent(ChatMessageModel model, List<PopMenuModel> menus);
}
