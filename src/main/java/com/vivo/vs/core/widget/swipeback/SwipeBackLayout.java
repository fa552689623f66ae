/*
 * Wraps an activity's content view and lets a drag from the left edge slide it horizontally
 * through ViewDragHelper. attachToActivity moves the decor view's first child into this layout.
 * Touches are intercepted only when the gesture is enabled and the game module does not claim the
 * touch. The drag callback tracks the content's offset, which onLayout reapplies. On release, the
 * content settles fully out or back. Reaching the full width finishes the activity with no exit
 * animation.
 */
package com.vivo.vs.core.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.vs.core.apiservice.ServiceFactory;
import com.vivo.vs.core.apiservice.game.ISwipeBackInGameModule;

/**
 * Holds an activity's content and lets a drag from the left edge slide it out; past a third of
 * the width (or flung right) the activity finishes. A drag that starts on a view the game module
 * forbids (ISwipeBackInGameModule, e.g. a banner) is left to that view.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Example: on a 1080 px page, release past 324 px slides the content out, and release below
     * that slides it back.
     */
    private static final float FINISH_FRACTION = 0.3f;
    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enable = true;
    /**
     * Decided on ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean forbidden;
    /**
     * The content's current horizontal offset, which onLayout reapplies so that a relayout during
     * a drag keeps the content in place.
     */
    private int contentLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the window's content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The window background is made transparent by SwipeBackActivityHelper, so content without
        // its own background gets the theme's windowBackground instead.
        if (decorChild.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int background = a.getResourceId(0, 0);
            a.recycle();
            decorChild.setBackgroundResource(background);
        }
        // The child is removed from the decor first, because a view can have only one parent.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void scrollToFinishActivity() {
        if (content != null) {
            // computeScroll drives this slide. Reaching the full width triggers finish in
            // onViewPositionChanged.
            dragHelper.smoothSlideViewTo(content, content.getWidth(), 0);
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable || content == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ISwipeBackInGameModule game = ServiceFactory.service(ISwipeBackInGameModule.class);
            forbidden = game != null && game.checkPtInForbidView(event);
        }
        if (forbidden) {
            return false;
        }
        try {
            // If the drag helper throws a RuntimeException on this event, the touch is left to the
            // children.
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable || forbidden || content == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (content != null) {
            // Only the content child is laid out, offset by contentLeft.
            content.layout(contentLeft, 0, contentLeft + content.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }

    @Override
    public void computeScroll() {
        // Advances each settle animation started by smoothSlideViewTo or settleCapturedViewAt, one
        // frame at a time.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be captured, and only by a pointer that touched the left edge.
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets ViewDragHelper start a horizontal drag even over clickable
            // children.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its resting place and fully off the right side.
            return Math.max(0, Math.min(left, child.getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // The isFinishing check keeps finish from running again on later position changes.
            // overridePendingTransition(0, 0) drops the exit animation, since the page has already
            // slid out.
            if (left >= changedView.getWidth() && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Any rightward fling finishes, even from a small offset. Otherwise the offset must
            // pass 30% of the width.
            boolean out = xvel > 0 || contentLeft > width * FINISH_FRACTION;
            dragHelper.settleCapturedViewAt(out ? width : 0, 0);
            invalidate();
        }
    }
}
