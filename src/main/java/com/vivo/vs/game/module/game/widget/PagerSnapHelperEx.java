package com.vivo.vs.game.module.game.widget;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * PagerSnapHelper that tells which page is snapped now.
 */
public class PagerSnapHelperEx extends PagerSnapHelper {

    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Adapter position of the page the list rests on, or -1 when nothing is laid out.
     */
    public int getTargetSnapPosition() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = findSnapView(recyclerView.getLayoutManager());
        return snapView == null ? RecyclerView.NO_POSITION : recyclerView.getLayoutManager().getPosition(snapView);
    }
}
