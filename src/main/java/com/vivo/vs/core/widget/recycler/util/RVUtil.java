package com.vivo.vs.core.widget.recycler.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A util class in RecyclerView auxiliaring.
 *
 */
public class RVUtil {

    /**
     * To judge the sign of loading more data currently
     *
     * @param beforeBottomThreshold remaining data count showing on screen
     * @param recyclerView          RV
     * @param newState              scrollState
     */
    public static boolean needLoadingMore(int beforeBottomThreshold, @NonNull RecyclerView recyclerView, int newState) {
        // Any other layout manager, or none at all, yields false.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {  // The instance is just LinearLayoutManager currently
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int itemCount = manager.getItemCount();
            // Example: with 50 items and a threshold of 5, this fires once the last visible
            // position reaches 45. It fires only after scrolling has stopped.
            if (manager.findLastVisibleItemPosition() >= itemCount - beforeBottomThreshold
                    && newState == RecyclerView.SCROLL_STATE_IDLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * To judge viewType is from data.
     *
     * @param viewType the view type to check
     */
    public static boolean isViewTypeFromData(int viewType) {
        // View types 20 and above are treated as data items. Smaller values are not.
        return viewType >= 20;
    }
}
