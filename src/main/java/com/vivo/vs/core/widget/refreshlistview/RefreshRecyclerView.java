/*
 * A SwipeRefreshLayout hosting a RecyclerView with id rv_refresh, which must be a child in the
 * inflated XML. onFinishInflate finds it, gives it a ChatLinearLayoutManager and removes item
 * animations, so methods other than canChildScrollUp need inflation to have finished. Most methods
 * forward to that RecyclerView or its layout manager, and canChildScrollUp asks the RecyclerView,
 * so pull-to-refresh follows its scroll position.
 */
package com.vivo.vs.core.widget.refreshlistview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.vs.core.R;

import timber.log.Timber;

public class RefreshRecyclerView extends SwipeRefreshLayout {

    ChatLinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;


    public RefreshRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        // The constructors create no RecyclerView; it must come from the inflated XML.
        mRecyclerView = findViewById(R.id.rv_refresh);
        mLinearLayoutManager = new ChatLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // With a null animator, item changes apply without animation.
        mRecyclerView.setItemAnimator(null);
        super.onFinishInflate();
    }

    private void initView(Context context) {
        setEnabled(true);
        setColorSchemeColors(ContextCompat.getColor(context, R.color.vs_colorPrimary),
                ContextCompat.getColor(context, R.color.vs_colorAccent),
                ContextCompat.getColor(context, R.color.vs_colorPrimaryDark));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Redirects the listener to the inner RecyclerView; this layout itself keeps no touch
        // listener.
        mRecyclerView.setOnTouchListener(onTouchListener);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // Unlike scrollToPosition, places the item a given pixel offset from the top edge; (10, 0)
        // puts item 10 flush at the top.
        mLinearLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    public int getLastVisibleItemPosition() {
        // Returns RecyclerView.NO_POSITION (-1) when no item is visible.
        return mLinearLayoutManager.findLastVisibleItemPosition();
    }

    @Override
    public boolean canChildScrollUp() {
        // The null check covers calls before onFinishInflate has found the RecyclerView; -1 tests
        // for room to scroll toward the top.
        if (mRecyclerView != null) {
            return mRecyclerView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    /**
     * Differs from LinearLayoutManager only by catching and logging exceptions thrown while
     * collecting prefetch positions, so such a failure skips that prefetch instead of ending the
     * layout pass.
     */
    static class ChatLinearLayoutManager extends LinearLayoutManager {

        private static final String TAG = "ChatLinearLayoutManager";

        public ChatLinearLayoutManager(Context context) {
            super(context);
        }

        public ChatLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public ChatLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
            try {
                super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
            } catch (Exception e) {
                Timber.tag(TAG).i(e, "catch error");
            }
        }
    }
}
