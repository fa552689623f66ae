package com.vivo.vs.accom.module.chat.event;

/**
 * Scrolls the chat list to its bottom, or to the data position addCount.
 */
public class PageScrollWrap {

    private final boolean bottom;
    private final int addCount;

    private PageScrollWrap(boolean bottom, int addCount) {
        this.bottom = bottom;
        this.addCount = addCount;
    }

    public static PageScrollWrap obtain(boolean bottom, int addCount) {
        return new PageScrollWrap(bottom, addCount);
    }

    public boolean shouldShowBottom() {
        return bottom;
    }

    public int getAddCount() {
        return addCount;
    }
}
