/*
 * Scrolls a single line of text sideways with a Scroller that TextView's computeScroll follows.
 * startScroll waits the first delay on a main-looper Handler, then resumeScroll works out the
 * distance and duration from the text's pixel width and starts the Scroller. On each frame,
 * computeScroll checks whether the run has finished and either repeats it from the right edge or,
 * in a once mode, reports through CallBack. mPaused and mXPaused carry state between pause and
 * resume, and the attach and detach hooks re-post a start that was pending when the view left the
 * window.
 */
package com.vivo.vs.game.widget.notice;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public static final int SCROLL_FOREVER = 100;         //永久滚动
    public static final int SCROLL_ONCE = 101;            //单次滚动
    public static final int SCROLL_ONCE_NO_RESET = 102;   //单次滚动 不回到起点

    private static final int FIRST_SCROLL_DELAY_DEFAULT = 2000;
    private static final int ROLLING_INTERVAL_DEFAULT = 10000;
    private static final int ROLLING_RATE_DEFAULT = 10;
    private static final int ROLL_TIME_DURATION = 1;
    private static final int ROLL_TIME_DISTANCE = 2;

    private Scroller mScroller;

    private int mRollingMode;      //滚动方式
    private int mScrollMode;          //滚动模式
    private int mRollingInterval;  //每次滚动的时长
    private int mRollingRate;      //滚动的速率
    private int mFirstScrollDelay; //初始延迟

    /**
     * Scroll x where the next run begins: 0 for a fresh start, the aborted position after a pause,
     * or minus the width to enter from the right.
     */
    private int mXPaused = 0;  //暂停位置
    /**
     * True while no run is in progress; resumeScroll only starts when it is true, and
     * computeScroll only handles a finish when it is false.
     */
    private boolean mPaused = true;  //是否暂停

    private Handler mHandler;
    /**
     * Set when detaching dropped a pending first-delay start, so that attaching again posts it
     * anew.
     */
    private boolean mShouldResumeTask = false; //恢复任务的标志
    private boolean mHasDelayTask = false;

    private CallBack mCallBack; //回调
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        setSingleLine();
        setEllipsize(null);
        setHorizontallyScrolling(true);

        mScrollMode = SCROLL_FOREVER;
        mFirstScrollDelay = FIRST_SCROLL_DELAY_DEFAULT;
        mRollingMode = ROLL_TIME_DISTANCE;
        mRollingInterval = ROLLING_INTERVAL_DEFAULT;
        mRollingRate = ROLLING_RATE_DEFAULT;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    //外部拉动接口
    public void startScroll() {
        // Restarting from 0 with mPaused true lets the delayed resumeScroll pass its guard and run
        // a full pass.
        mXPaused = 0;
        mPaused = true;
        mHasDelayTask = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHasDelayTask = false;
                resumeScroll();
            }
        }, mFirstScrollDelay);
    }

    public void resumeScroll() {
        if (!mPaused) return;

        if(mScroller == null) {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(mScroller);
        }

        int scrollingLen = calculateScrollingLen();
        // Text that fits, such as 200 px in a 300 px view, never scrolls; the end is reported at
        // once so a listener can move on.
        if (scrollingLen <= getWidth()) {
            if (null != mCallBack) {
                mCallBack.onScrollEnd();
            }
            return;
        }

        // Duration mode keeps a full pass at mRollingInterval. With interval 10000, length 500 and
        // paused at 250: distance 250, duration 5000 ms. Otherwise each pixel takes mRollingRate ms
        // (10 by default), so 300 px take 3000 ms.
        int distance = scrollingLen - mXPaused;
        int duration =0;
        if (mRollingMode == ROLL_TIME_DURATION) {
            duration = new Double(mRollingInterval * distance * 1.00
                    / scrollingLen).intValue();
        } else {
            duration = distance * mRollingRate;
        }

        // 开始滚动
        mScroller.startScroll(mXPaused, 0, distance, 0, duration);
        // 刷新view,进而触发View.computeScroll()
        invalidate();
        mPaused = false;
    }

    //暂停滚动
    public void pauseScroll() {
        if (null == mScroller)
            return;

        if (mPaused)
            return;

        mPaused = true;

        // Abort the scrolling and leave the mScrollXX intact
        mXPaused = mScroller.getCurrX();
        mScroller.abortAnimation();
    }

    //停止滚动
    public void stopScroll() {
        if (null == mScroller)
            return;

        mPaused = true;
        // A zero-length, zero-duration scroll to 0 sets the text back at its start and leaves the
        // scroller finished.
        mScroller.startScroll(0, 0, 0, 0, 0);
    }

    //计算文本的长度
    private int calculateScrollingLen() {
        // Measures the ink bounds of the whole text with the current paint; compared with
        // getWidth, this width decides whether to scroll and how far.
        TextPaint tp = getPaint();
        Rect rect = new Rect();
        String strTxt = getText().toString();
        tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
        int scrollingLen = rect.width();
        return scrollingLen;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (null == mScroller)
            return;

        // A finish is handled only while mPaused is false, and setting it true here keeps later
        // frames from repeating the callback.
        if (mScroller.isFinished() && (!mPaused)) {
            mPaused = true;
            // SCROLL_ONCE snaps back to the start before reporting; SCROLL_ONCE_NO_RESET leaves
            // the text where it ended.
            if(mScrollMode == SCROLL_ONCE || mScrollMode == SCROLL_ONCE_NO_RESET) {
                if (mScrollMode != SCROLL_ONCE_NO_RESET) {
                    stopScroll();
                }
                if (null != mCallBack) {
                    mCallBack.onScrollEnd();
                }
            } else {
                // Forever mode restarts from minus the width so the text enters from the right
                // edge; with a width of 400 and text of 1000 px, the distance is 1400.
                mXPaused = -1 * getWidth();
                resumeScroll();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mShouldResumeTask) {
            startScroll();
            mShouldResumeTask = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing all callbacks drops a pending delayed start; if one was pending, the next
        // attach reschedules it, restarting from 0 with the full delay.
        mHandler.removeCallbacksAndMessages(null);
        if(mHasDelayTask) {
            mHasDelayTask = false;
            mShouldResumeTask = true;
        }
    }

    public void setRollOnDuration(int duration) {
        mRollingMode = ROLL_TIME_DURATION;
        mRollingInterval = duration;
    }

    /**
     * Distance mode: the value is milliseconds per pixel scrolled, so longer text takes longer.
     */
    public void setRollOnDistance(int distance) {
        mRollingMode = ROLL_TIME_DISTANCE;
        mRollingRate = distance;
    }

    public void setScrollMode(int scrollMode) {
        mScrollMode = scrollMode;
    }

    public void setScrollFirstDelay(int scrollDelay) {
        mFirstScrollDelay = scrollDelay;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public interface CallBack {
        void onScrollEnd();
    }


}
