package com.vivo.vs.core.widget.swipeback;

/**
 * An activity that closes by swiping from its left edge.
 */
public interface ISwipeBack {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /**
     * Slides the page out and finishes the activity.
     */
    void scrollToFinishActivity();
}
