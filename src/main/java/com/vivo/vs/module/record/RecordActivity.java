/*
 * Shows the signed-in user's game records in a RefreshListView with pull-to-refresh off and
 * load-more on. initView sets the title, the load-more listener and a RecordAdapter, and then asks
 * RecordPresenter for the records. The load-more listener and the network retry make the same
 * request, using only the cached user id. Results arrive in showRecords, which replaces the
 * adapter's contents and toggles the empty text.
 */
package com.vivo.vs.module.record;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.RecordListBean;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.view.TitleBarView;
import com.vivo.vs.view.refreshlistview.RefreshListView;

import unnamed.RecordAdapter;
import unnamed.RecordPresenter;
import unnamed.RecordView;

public class RecordActivity extends BaseMVPActivity implements RecordView {

    @BindView(R.id.title_ba)
    TitleBarView titleBar;
    @BindView(R.id.list_view)
    RefreshListView listView;
    @BindView(R.id.tv_null_content)
    TextView tvNullContent;

    private RecordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ah;
    }

    @Override
    protected RecordPresenter createPresenter() {
        return new RecordPresenter(this, this);
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, RecordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        titleBar.setTitleData(getResources().getString(R.string.record), this);
        listView.setCanRefresh(false);
        listView.setCanLoadMore(true);
        // Every load-more passes only the user id, the same request as the first load.
        listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((RecordPresenter) presenter).loadRecords(UserInfoCache.getInstance().getUserInfo().getUserId());
            }
        });
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);

        ((RecordPresenter) presenter).loadRecords(UserInfoCache.getInstance().getUserInfo().getUserId());
    }

    @Override
    public void showRecords(RecordListBean recordList) {
        setNetErrorVisible(false);
        listView.setLoadMoreComplete(true);
        // The empty text follows the boolean returned by replaceRecords: it is hidden when that is
        // true and shown otherwise.
        boolean hasData = adapter.replaceRecords(recordList.getGameRecordsList());
        if (hasData) {
            tvNullContent.setVisibility(View.GONE);
        } else {
            tvNullContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNetErrorRetry() {
        super.onNetErrorRetry();
        ((RecordPresenter) presenter).loadRecords(UserInfoCache.getInstance().getUserInfo().getUserId());
    }

    @Override
    public void showNetError() {
        setNetErrorVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public int getPageType() {
        return 1;
    }
}
