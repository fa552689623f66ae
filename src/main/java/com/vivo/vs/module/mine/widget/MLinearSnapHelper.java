/*
 * Snaps a RecyclerView so that, after a scroll or fling, one child's leading edge lines up with
 * the midpoint of the layout area. findSnapView picks the attached child whose start edge is
 * nearest that midpoint, and calculateDistanceToFinalSnap turns it into an x/y scroll offset.
 * findTargetSnapPosition turns fling velocity into a whole number of items to jump, by dividing
 * the fling distance by the average child span. The two OrientationHelper fields are created
 * lazily and used by all of these paths.
 */
package com.vivo.vs.module.mine.widget;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class MLinearSnapHelper extends SnapHelper {

    @Nullable
    private OrientationHelper verticalHelper;

    @Nullable
    private OrientationHelper horizontalHelper;


    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        // Index 0 holds the horizontal offset and index 1 the vertical one; an axis the layout
        // manager cannot scroll gets 0, so the snap never moves along it.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView,
                    getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Returns the adapter position to fling to, or NO_POSITION so that SnapHelper does not take
     * over the fling. The jump is counted from the child that findSnapView currently picks.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
                                      int velocityY) {
        // The direction of increasing positions is needed below, so only layout managers that can
        // report a scroll vector are handled.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }


        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // deltaJumps sign comes from the velocity which may not match the order of children in
        // the LayoutManager. To overcome this, we ask for a vector from the LayoutManager to
        // get the direction.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            // cannot get a vector for the given position.
            return RecyclerView.NO_POSITION;
        }

        int deltaJump = 0;
        if (layoutManager.canScrollHorizontally()) {
            deltaJump = calculateSnapSteps(layoutManager,
                    getHorizontalHelper(layoutManager), velocityX,
                    0);
            if (vectorForEnd.x < 0) {
                deltaJump = -deltaJump;
            }
        }

        // If both axes can scroll, this vertical result replaces the horizontal one computed
        // above.
        if (layoutManager.canScrollVertically()) {
            deltaJump = calculateSnapSteps(layoutManager,
                    getVerticalHelper(layoutManager), 0,
                    velocityY);
            if (vectorForEnd.y < 0) {
                deltaJump = -deltaJump;
            }
        }

        // A fling too short to round to one whole item gives 0 steps and is handed back.
        if (deltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        // Example: currentPosition 2 with deltaJump -5 gives -3, which is raised to 0; with 10
        // items and deltaJump +12 it gives 14, which is lowered to 9.
        int targetPos = currentPosition + deltaJump;

        if (targetPos < 0) {
            targetPos = 0;
        }

        if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }

        return targetPos;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, so a layout manager that scrolls both ways snaps on the
        // vertical axis only. One that scrolls neither way gets null and no snap.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    /**
     * Returns the scroll needed to put the target's decorated start edge on the midpoint of the
     * layout area. Example: with clip-to-padding on, start padding 40 and total space 1000, the
     * midpoint is 540, so a child starting at 620 gives 80 and one starting at 500 gives -40.
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {
        final int childCenter;
        if (layoutManager.getClipToPadding()) {
            childCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            // Without clip-to-padding the midpoint is half the full end coordinate, padding
            // included.
            childCenter = helper.getEnd() / 2;
        }

        final int containerCenter = helper.getDecoratedStart(targetView);

        return containerCenter - childCenter;
    }

    /**
     * SnapHelper.calculateScrollDistance gives the fling's x and y travel. The component with the
     * larger magnitude is divided by the average child span and rounded. Example: -950 px at 300
     * px per child gives -3.17, rounded to -3.
     */
    private int calculateSnapSteps(RecyclerView.LayoutManager layoutManager,
                                   OrientationHelper helper, int velocityX, int velocityY) {
        int[] distances = calculateScrollDistance(velocityX, velocityY);

        final float distancePerChild = computeDistancePerChild(layoutManager, helper);
        if (distancePerChild <= 0) {
            return 0;
        }

        int distance =
                Math.abs(distances[0]) > Math.abs(distances[1]) ? distances[0] :
                        distances[1];

        return (int) Math.round(distance / distancePerChild);
    }

    /**
     * Uses the same midpoint rule as distanceToCenter and compares it with each child's start
     * edge. Only a strictly smaller distance replaces the current pick, so on a tie the earlier
     * child in attach order wins.
     */
    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager,
                                OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;

        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child);
            int absDistance = Math.abs(childCenter - center);

            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Averages one item's span from the lowest and highest positioned attached children. Example:
     * positions 3 to 6 covering 0 to 800 px give 800 / 4 = 200. Returns 1 when there are no
     * children, none has a position, or the span is zero.
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager,
                                          OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return 1f;
        }

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            final int pos = layoutManager.getPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }
            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }

        if (minPosView == null || maxPosView == null) {
            return 1f;
        }
        // Min and max are taken over both views because in a reversed layout the lowest position
        // can sit at the far end.
        int start = Math.min(helper.getDecoratedStart(minPosView),
                helper.getDecoratedStart(maxPosView));
        int end = Math.max(helper.getDecoratedEnd(minPosView),
                helper.getDecoratedEnd(maxPosView));
        int distance = end - start;

        if (distance == 0) {
            return 1f;
        }
        return 1f * distance / (maxPos - minPos + 1);
    }

    /**
     * Creates the helper on the first call and returns that cached helper afterwards, even if a
     * different layout manager is passed. The same holds for getHorizontalHelper.
     */
    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
