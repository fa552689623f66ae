/*
 * Gives every grid cell equal left and right insets of half the spacing, so adjacent cells end up
 * a full spacing apart.
 */
package com.vivo.vs.accom.module.chat.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @description 游戏item间距
 */
public class GameItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GameItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (outRect == null) {
            return;
        }
        // Halving uses integer division, so a spacing of 49 gives 24 per side.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
    }
}
