/*
 * Wraps a ListView in a pull-to-refresh layout and adds load-more at the end of the list.
 * Construction inflates a layout holding the list, a header container, a no-data container and the
 * refresh layout, then wires them up. When scrolling stops on the last row, loading is allowed and
 * no load is running, isLoading is set and OnLoadMoreListener fires; the caller must call
 * setLoadMoreComplete to allow the next one. Refresh state is driven through startRefresh and
 * setRefreshComplete, and a caller's scroll listener is forwarded, not installed directly.
 */
package com.vivo.vs.core.widget.refreshlistview;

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

import com.vivo.vs.core.R;

public class RefreshListView extends CoordinatorLayout {
    /**
     * 滑动到底部LIST是否加载更多数据
     */
    private boolean canLoadMore = true;

    /**
     * LIST显示上滑是否在加载更多数据
     */
    private boolean isLoading;
    private ListView listView;
    private ScrollChildSwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    private ViewGroup headerContainer;
    private ViewGroup noDataContainer;
    /**
     * Caller's scroll listener: initListView takes the ListView's only scroll-listener slot, so
     * outside listeners are kept here and called from it.
     */
    private AbsListView.OnScrollListener onScrollListener;

    public RefreshListView(Context context) {
        super(context);
        init(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflates into this view itself, so the ids looked up in initView exist only after this
        // call.
        inflate(context, R.layout.vs_include_listview_new, this);
        initView();
    }

    private void initView() {
        listView = findViewById(R.id.scrollable_view);
        headerContainer = (FrameLayout) findViewById(R.id.header_container);
        noDataContainer = (FrameLayout) findViewById(R.id.no_data_view_container);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Order matters: initRefreshView passes listView to the refresh layout, so listView must
        // be found first.
        initRefreshView();
        initListView();
    }

    /**
     * 初始化ListView，设置滑动监听，判断是否加载更多
     */
    private void initListView() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows, load-more fires once scrolling stops with last visible
                // position 19 or more.
                if (RefreshListView.this.canLoadMore() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (listView.getLastVisiblePosition() >= listView.getCount() - 1)) {
                    // Guards against repeat requests while one is running; the flag is cleared
                    // only by setLoadMoreComplete.
                    if (!isLoading) {
                        loadData();
                    }
                }
                // The caller is notified on every state change, whether or not load-more fired.
                if(onScrollListener!=null){
                    onScrollListener.onScrollStateChanged(view,scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(onScrollListener!=null){
                    onScrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
                }
            }
        });

    }

    /**
     * 回调监听，告诉外部加载更多消息
     */
    private void loadData() {
           // Set before the callback, so a listener that finishes synchronously and calls
           // setLoadMoreComplete leaves the flag cleared.
           isLoading = true;
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 外部请求结束之后，调用此方法，改变加载更多状态
     * @param isNoMore 是否还有更多,暂不使用
     */
    public void setLoadMoreComplete(boolean isNoMore) {
        // Must follow every load-more request, failed ones included, or later scrolls to the end
        // never trigger loading again.
        isLoading = false;
    }

    private boolean canLoadMore() {
        return canLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 设置刷新列表数据监听
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Checked only when scrolling stops; turning it off does not clear a request already running.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }


    private void initRefreshView() {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.vs_colorPrimary),
                ContextCompat.getColor(context, R.color.vs_colorAccent),
                ContextCompat.getColor(context, R.color.vs_colorPrimaryDark));
        swipeRefreshLayout.setScrollUpChild(listView);

    }

    public void addHeader(View header) {
        // Headers go into a container outside the ListView, so they do not count in
        // listView.getCount() or the load-more position check.
        headerContainer.addView(header);
    }

    public void smoothScrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }

    public void setAdapter(ListAdapter listAdapter) {
        listView.setAdapter(listAdapter);
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        listView.setOnItemLongClickListener(onItemLongClickListener);
    }

    public void setNoDataView(View view) {
        // Clearing first makes repeated calls replace the empty-state view instead of stacking;
        // visibility is set separately by showNoDataView.
        noDataContainer.removeAllViews();
        noDataContainer.addView(view);
    }

    /**
     * 显示无数据view
     */
    public void showNoDataView(boolean isShow) {
        noDataContainer.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置是否能够刷新数据
     *
     * @param canRefresh 能否刷新数据，即能否下拉刷新
     */
    public void setCanRefresh(boolean canRefresh) {
        // Affects only pull-to-refresh; load-more at the list end is governed by setCanLoadMore.
        swipeRefreshLayout.setEnabled(canRefresh);
    }

    public void startRefresh() {
        // Shows the spinner without invoking the OnRefreshListener.
        swipeRefreshLayout.setRefreshing(true);
    }
    public void setRefreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setSelection(int pot) {
        listView.setSelection(pot);
    }
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener){
            // Replaces any earlier listener; null stops forwarding.
            this.onScrollListener=onScrollListener;
    }
    /**
     * Invoked from the scroll listener on the UI thread when the list end is reached.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
