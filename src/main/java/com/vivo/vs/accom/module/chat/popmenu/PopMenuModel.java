package com.vivo.vs.accom.module.chat.popmenu;

/**
 * One item of a message's long-press menu: 1 recall, 2 delete, 3 switch speaker and receiver.
 */
public class PopMenuModel {

    public static final int TYPE_RECALL = 1;
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_VOICE_MODE = 3;

    private final int type;
    private final String title;

    public PopMenuModel(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
