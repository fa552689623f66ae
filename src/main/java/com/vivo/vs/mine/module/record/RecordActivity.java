/*
 * Shows the signed-in user's match records as an endless list. init wires up the title, turns off
 * pull-to-refresh, turns on load-more, attaches the adapter and asks RecordPresenter for the first
 * page. Load-more and retry repeat the same call with the same user id, because the presenter
 * keeps the paging cursor. Each delivered page is appended, and the empty text is shown only while
 * no rows have arrived at all.
 */
package com.vivo.vs.mine.module.record;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.widget.TitleBarView;
import com.vivo.vs.core.widget.refreshlistview.RefreshListView;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.bean.RecordListBean;

public class RecordActivity extends BaseMVPActivity<RecordPresenter> implements IRecordView {

    TitleBarView titleBar5;
    RefreshListView listView;
    TextView emptyView;

    private RecordAdapter adapter;

    /**
     * Takes no extras; the user whose records are shown always comes from UserInfoCache.
     */
    public static void toRecordActivity(Context context) {
        Intent intent = new Intent(context, RecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_mine_activity_record;
    }

    @Override
    protected RecordPresenter getPresenter() {
        return new RecordPresenter(this, this);
    }

    @Override
    public void bindView() {
        titleBar5 = (TitleBarView) findViewById(R.id.title_ba);
        listView = (RefreshListView) findViewById(R.id.list_view);
        emptyView = (TextView) findViewById(R.id.tv_null_content);
    }

    @Override
    public void init() {
        titleBar5.setTitleData(getResources().getString(R.string.vs_mine_record), this);
        listView.setCanRefresh(false);
        listView.setCanLoadMore(true);
        listView.setOnLoadMoreListener(
            new RefreshListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    presenter.loadRecord(UserInfoCache.getInstance().getUserInfo().getUserId());
                }
            }
        );
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        presenter.loadRecord(UserInfoCache.getInstance().getUserInfo().getUserId());
    }

    @Override
    public void setRecordList(RecordListBean data) {
        // Clearing the error state first means a successful retry hides the error screen.
        showNetError(false);
        listView.setLoadMoreComplete(true);
        // addData reports whether the whole list is non-empty, not this page, so an empty later
        // page keeps earlier rows on screen and the empty text hidden.
        if (adapter.addData(data.getGameRecordsList())) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void reTryLoad() {
        super.reTryLoad();
        presenter.loadRecord(UserInfoCache.getInstance().getUserInfo().getUserId());
    }

    @Override
    public void netError() {
        showNetError(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getActivityTag() {
        return 1;
    }
}
