package com.vivo.vs.core.apiservice.game;

import android.view.MotionEvent;

/**
 * 遮罩层不能移动划屏返回
 */

public interface ISwipeBackInGameModule {

    /**
     * Check if a point is in a forbidden area.
     */
    boolean checkPtInForbidView(MotionEvent event);
}
