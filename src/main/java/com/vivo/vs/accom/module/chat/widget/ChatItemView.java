/*
 * A LinearLayout chat bubble that carries the list of long-press menu entries its holder chooses.
 */
package com.vivo.vs.accom.module.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vivo.vs.accom.module.chat.popmenu.PopMenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The bubble of a chat row; its holder sets the long-press menu it offers.
 */
public class ChatItemView extends LinearLayout {

    /**
     * Starts empty, so getPopMenuConfig returns a list until a holder sets one. The setter keeps
     * the given list itself, null included.
     */
    private List<PopMenuModel> popMenuConfig = new ArrayList<>();

    public ChatItemView(Context context) {
        super(context);
    }

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<PopMenuModel> getPopMenuConfig() {
        return popMenuConfig;
    }

    public void setPopMenuConfig(List<PopMenuModel> popMenuConfig) {
        this.popMenuConfig = popMenuConfig;
    }
}
