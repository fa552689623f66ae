/*
 * Shows the time text of a header item in the chat list.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.data.ChatTimeModel;
import com.vivo.vs.core.widget.recycler.BaseViewHolder;
import com.vivo.vs.core.widget.recycler.SuperRecyclerItem;

/**
 * The time header above a group of messages.
 */
public class ChatTimeViewHolder extends BaseViewHolder {

    private TextView timeView;

    public ChatTimeViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindView(@NonNull View view) {
        timeView = (TextView) view.findViewById(R.id.tv_time);
    }

    @Override
    public void onBindData(SuperRecyclerItem data, int position) {
        // The item bound here must be a ChatTimeModel; any other item type fails the cast.
        timeView.setText(((ChatTimeModel) data).getStrTime());
    }
}
