package com.vivo.vs.accom.module.chat.event;

/**
 * The input's panel opened or closed: the window resizes for the keyboard, not for the panel.
 */
public class SoftInputModelWrap {

    private final boolean panelShow;
    private final boolean resizeEnabled;

    private SoftInputModelWrap(boolean panelShow, boolean resizeEnabled) {
        this.panelShow = panelShow;
        this.resizeEnabled = resizeEnabled;
    }

    public static SoftInputModelWrap obtain(boolean panelShow, boolean resizeEnabled) {
        return new SoftInputModelWrap(panelShow, resizeEnabled);
    }

    public boolean isPanelShow() {
        return panelShow;
    }

    public boolean isResizeEnabled() {
        return resizeEnabled;
    }
}
