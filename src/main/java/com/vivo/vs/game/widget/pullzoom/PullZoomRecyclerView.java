/*
 * Turns a downward drag at the top of the wrapped RecyclerView into a pull. onInterceptTouchEvent
 * decides when a pull starts, onTouchEvent turns finger travel into a distance, and pull grows the
 * header container and scales the zoom view by the same ratio. On release, springBack animates the
 * distance back to zero through pull. Nothing happens until setHeaderContainer and setZoomView
 * have both been called, and the header's resting height is read from layout on the first pull.
 */
package com.vivo.vs.game.widget.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.vs.game.widget.convenientbanner.ConvenientBanner;

/**
 * A RecyclerView whose header grows, and whose zoom view scales, while the list is pulled down at
 * its top; on release both spring back.
 */
public class PullZoomRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private final int touchSlop;
    private View zoomView;
    private ViewGroup headerContainer;
    /**
     * Resting header height; 0 means it has not been read yet. setHeaderContainer resets it so the
     * next pull reads the new header.
     */
    private int headerHeight;
    private float downY;
    /**
     * Set by onInterceptTouchEvent and read by onTouchEvent; while it is true, this view takes the
     * gesture away from the list.
     */
    private boolean pulling;
    private boolean zoomEnabled = true;
    private ValueAnimator backAnimator;

    public PullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // No overscroll edge effect is drawn on the list.
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(ViewGroup headerContainer) {
        this.headerContainer = headerContainer;
        headerHeight = 0;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * The banner zoom view turns its pages only while the screen is shown.
     */
    public void onResume() {
        if (zoomView instanceof ConvenientBanner) {
            ((ConvenientBanner) zoomView).startTurning();
        }
    }

    public void onPause() {
        if (zoomView instanceof ConvenientBanner) {
            ((ConvenientBanner) zoomView).stopTurning();
        }
        // Puts the header back at its resting height and scale 1 at once.
        pull(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerContainer == null || zoomView == null || !zoomEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward drag while the list cannot scroll further up starts a pull.
                if (ev.getY() - downY > touchSlop && !recyclerView.canScrollVertically(-1)) {
                    pulling = true;
                    // Rebasing downY here makes the pull start at distance 0 instead of jumping by
                    // the touch slop.
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Once this is true, the rest of the gesture comes to onTouchEvent instead of the list.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The distance is half the finger travel and never below 0: dragging 300px down
                // from downY grows the header by 150px, and dragging back above downY leaves it at
                // its resting height.
                pull((int) Math.max(0, (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                springBack();
                return true;
            default:
                return true;
        }
    }

    private void pull(int distance) {
        if (headerContainer == null || zoomView == null) {
            return;
        }
        // The height is read lazily because the header has none before layout; if it still has
        // none, the pull is skipped.
        if (headerHeight <= 0) {
            headerHeight = headerContainer.getHeight();
        }
        if (headerHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = headerHeight + distance;
        headerContainer.setLayoutParams(params);
        // Height and scale grow together: a 400px resting header pulled 100px becomes 500px tall
        // with scale 1.25.
        float scale = (headerHeight + distance) / (float) headerHeight;
        zoomView.setScaleX(scale);
        zoomView.setScaleY(scale);
    }

    private void springBack() {
        if (headerContainer == null || headerHeight <= 0) {
            return;
        }
        if (backAnimator != null) {
            // A release during a running spring-back restarts it from the current height rather
            // than running two animators at once.
            backAnimator.cancel();
        }
        // Starts from the header's current extra height and counts down to 0 over 200ms, with each
        // frame going through pull.
        backAnimator = ValueAnimator.ofInt(headerContainer.getHeight() - headerHeight, 0);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pull((Integer) animation.getAnimatedValue());
            }
        });
        backAnimator.start();
    }
}
