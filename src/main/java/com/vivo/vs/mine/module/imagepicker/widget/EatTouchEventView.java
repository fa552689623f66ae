/*
 * A FrameLayout that swallows touch input, for layouts such as grey backdrops that must not react
 * to taps. An optional EatTouchEvent callback still sees each event before it is consumed.
 */
package com.vivo.vs.mine.module.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 *  不允许触摸的布局，比如一些灰色背景的布局
 */

public class EatTouchEventView extends FrameLayout {

    public EatTouchEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EatTouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EatTouchEventView(Context context) {
        super(context);
    }

    private EatTouchEvent eatTouchEvent;

    public void setEatTouchEvent(EatTouchEvent eatTouchEvent) {
        this.eatTouchEvent = eatTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (eatTouchEvent != null) {
            eatTouchEvent.onEatTouch(ev);
        }
        // Returning true without calling super.dispatchTouchEvent marks every event as consumed,
        // so it never reaches this layout's own children or the views behind it.
        return true;
    }

    public interface EatTouchEvent {
        void onEatTouch(MotionEvent ev);
    }
}
