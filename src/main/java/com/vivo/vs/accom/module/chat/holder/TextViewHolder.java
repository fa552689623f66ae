/*
 * Shows a text message's content in its bubble. It adds no menu items of its own, so its
 * long-press menu has only the common items.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.data.ChatMessageModel;
import com.vivo.vs.accom.module.chat.data.ChatTextModel;
import com.vivo.vs.accom.module.chat.popmenu.PopMenuModel;

import java.util.List;

/**
 * A text message row.
 */
abstract class TextViewHolder extends ChatMessageViewHolder {

    private TextView textView;

    TextViewHolder(ViewGroup parent, int layoutId, boolean isSend) {
        super(parent, layoutId, isSend);
    }

    @Override
    protected void onBindContentView(View view) {
        textView = (TextView) view.findViewById(R.id.tv_text);
        // The bubble holds several kinds of part, so the text part is made visible for this row.
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBindContent(ChatMessageModel model, List<PopMenuModel> menus) {
        // The bound item must be a ChatTextModel, or the cast fails.
        textView.setText(((ChatTextModel) model).getContent());
    }
}
