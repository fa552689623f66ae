/*
 * A CoordinatorLayout that inflates a ListView inside a swipe-refresh layout, plus a header
 * container and a no-data container, and passes list setup calls on to them. Pull-to-refresh is
 * handled by the swipe-refresh layout. To load more, the internal scroll listener waits until
 * scrolling stops with the last item visible, sets isLoading and calls OnLoadMoreListener. The
 * caller must then call setLoadMoreComplete, or no further load will start.
 */
package com.vivo.vs.view.refreshlistview;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vivo.vs.R;

/**
 * 刷新加载更多的容器，包括ListView Header NodataView
 * LoadMoreListener 加载更多的Listener
 */

public class RefreshListView extends CoordinatorLayout {
    /**
     * Kept so initRefreshView can resolve the colour resources.
     */
    private Context context;
    private ListView listView;
    private ViewGroup noDataContainer;
    private ViewGroup headerContainer;
    private ScrollChildSwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from loadData until setLoadMoreComplete. While true, further idle scrolls at the end
     * are ignored.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The ListView holds only the internal listener. A caller's listener is stored here and called
     * after the load-more check.
     */
    private AbsListView.OnScrollListener onScrollListener;
    private boolean canLoadMore = true;

    public RefreshListView(Context context) {
        super(context);
        init(context,null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // The layout is inflated into this view, so the findViewById calls in initView can find
        // its children.
        View.inflate(context, R.layout.by, this);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.scrollable_view);
        headerContainer = (FrameLayout) findViewById(R.id.header_container);
        noDataContainer = (FrameLayout) findViewById(R.id.no_data_view_container);
        swipeRefreshLayout = (ScrollChildSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // initRefreshView needs listView, so it runs after the lookups above.
        initRefreshView();
        initListView();
    }


    private void initListView() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scrollState of 0 means idle. With 20 items and the last visible position at
                // 19, 19 >= 19 triggers a load. An empty list gives -1 >= -1, so it also loads.
                if (canLoadMore() && scrollState == 0
                        && listView.getLastVisiblePosition() >= listView.getCount() - 1
                        && !isLoading)
                    loadData();
                if (onScrollListener != null)
                    onScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null)
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    private void loadData() {
        // isLoading is set before the listener runs, so a scroll event during onLoadMore cannot
        // start a second load.
        isLoading = true;
        if (onLoadMoreListener != null)
            onLoadMoreListener.onLoadMore();
    }

    /**
     * Only clears isLoading, so the next idle scroll at the end can load again. Use
     * setCanLoadMore(false) to stop loading.
     */
    public void setLoadMoreComplete(boolean isOver) {
        isLoading = false;
    }

    private boolean canLoadMore() {
        return canLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    private void initRefreshView() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorAccent),
                ContextCompat.getColor(context, R.color.colorPrimaryDark));
        swipeRefreshLayout.setScrollUpChild(listView);
    }

    /**
     * Headers go into a separate FrameLayout rather than the ListView, so they are not counted by
     * getCount in the end check.
     */
    public void addHeader(View headerLayout) {
        headerContainer.addView(headerLayout);
    }

    public void smoothScrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    /**
     * Any earlier no-data view is removed, so the container holds only one.
     */
    public void setNoDataView(View noDataView) {
        noDataContainer.removeAllViews();
        noDataContainer.addView(noDataView);
    }

    public void showNoDataView(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden container takes no space.
        noDataContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * When disabled, the swipe-refresh layout stops responding to the pull gesture.
     */
    public void setCanRefresh(boolean canRefresh) {
        swipeRefreshLayout.setEnabled(canRefresh);
    }

    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void setRefreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setSelection(int i) {
        listView.setSelection(i);
    }

    /**
     * Stored rather than set on the list, because setting it there would replace the internal
     * load-more listener.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
