/*
 * Applies one fixed set of pixel offsets to every item of a RecyclerView. The constructors store
 * top, left, right and bottom values once, and getItemOffsets copies them into the rect for each
 * item, whatever its position or view type.
 */
package com.vivo.vs.core.widget.recycler.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vivo.vs.core.R;

/**
 * A simple {@link RecyclerView.ItemDecoration} that gives every item the same offsets.
 * Return at {@link RecyclerView.ItemDecoration#getItemOffsets} method through the arguments.
 *
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private int mLeftSpace;
    private int mRightSpace;
    private int mTopSpace;
    private int mBottomSpace;

    public SimpleItemDecoration(Context context) {
        this(context, R.dimen.vs_div_line_height);
    }

    public SimpleItemDecoration(Context context, @DimenRes int resId) {
        // Resource-based constructors set only a bottom gap, resolved from a dimension resource
        // into whole pixels; the one-argument form uses vs_div_line_height.
        this(0, 0, 0, context.getResources().getDimensionPixelSize(resId));
    }

    /**
     * Parameters run top, left, right, bottom, which differs from Rect's left, top, right, bottom
     * order.
     */
    public SimpleItemDecoration(int topSpace, int leftSpace, int rightSpace, int bottomSpace) {
        initOffsets(topSpace, leftSpace, rightSpace, bottomSpace);
    }

    private void initOffsets(int topSpace, int leftSpace, int rightSpace, int bottomSpace) {
        mTopSpace = topSpace;
        mLeftSpace = leftSpace;
        mRightSpace = rightSpace;
        mBottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = mTopSpace;
        outRect.left = mLeftSpace;
        outRect.right = mRightSpace;
        outRect.bottom = mBottomSpace;
    }

}
