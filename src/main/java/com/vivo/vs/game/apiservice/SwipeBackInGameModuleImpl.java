/*
 * Decides whether a touch lands on a part of a RecyclerView where the swipe-back gesture should be
 * blocked. It compares only the touch's raw screen Y with the vertical span of views. First it
 * checks the banner inside a HomePageHeadView at child position 0, then every attached child
 * tagged Boolean true under vs_game_forbid_swipe. The RecyclerView is fixed at construction and
 * read again on each call.
 */
package com.vivo.vs.game.apiservice;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.vs.core.apiservice.game.ISwipeBackInGameModule;
import com.vivo.vs.game.R;
import com.vivo.vs.game.module.game.widget.HomePageHeadView;

import timber.log.Timber;

public class SwipeBackInGameModuleImpl implements ISwipeBackInGameModule {

    /**
     * May be null, in which case checkPtInForbidView always returns false.
     */
    private RecyclerView recyclerView;

    public SwipeBackInGameModuleImpl(RecyclerView rv) {
        recyclerView = rv;
    }

    @Override
    public boolean checkPtInForbidView(MotionEvent ev) {

        if (ev == null) {
            return false;
        }

        // Raw Y is in screen coordinates, matching getLocationOnScreen below. X is never compared,
        // so a blocked view blocks the whole width of the screen at its height.
        float ptY = ev.getRawY();
        if (recyclerView != null) {
            if (recyclerView.getChildCount() > 0) {
                try {
                    View header = recyclerView.getChildAt(0);
                    if (header instanceof HomePageHeadView) {
                        View banner = ((HomePageHeadView) header).getBannerView();
                        if (banner != null) {
                            int[] location = new int[2];
                            banner.getLocationOnScreen(location);
                            int height = banner.getMeasuredHeight();
                            // Bounds are inclusive: a banner whose top is at screen Y 200 with
                            // height 300 blocks raw Y from 200 to 500.
                            if (ptY >= location[1] && ptY <= (location[1] + height)) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure here is only logged, and the scan of tagged children still runs.
                    e.printStackTrace();
                    Timber.tag("SwipeBackInGameModule").i("checkPtInForbidView banner error");
                }

                // Starts at 0 so that every visible child, including the first, is checked
                // for the tag.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    if (child != null) {
                        Object tagForbid = child.getTag(R.id.vs_game_forbid_swipe);
                        // Only a Boolean tag counts. A missing tag or a tag of another type is
                        // skipped, and a value of false leaves the child unblocked.
                        if (tagForbid instanceof Boolean) {
                            boolean isForbid = (boolean) tagForbid;
                            if (isForbid) {
                                try {
                                    int[] location = new int[2];
                                    child.getLocationOnScreen(location);
                                    int height = child.getMeasuredHeight();
                                    if (ptY >= location[1] && ptY <= (location[1] + height)) {
                                        return true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Timber.tag("SwipeBackInGameModule").i("checkPtInForbidView error");
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when the event is null, there is no RecyclerView, there are no attached
        // children, or no view's span contains the touch.
        return false;
    }
}
