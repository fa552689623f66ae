/*
 * Shows the current user's incoming friend requests in a load-more list and hands every data fetch
 * and every accept or refuse action to AddFriendsPresenter. Each onResume and each retry triggers
 * a full reload. The presenter first calls cleanData, then feeds pages through addNewFriends, or
 * calls nullContent or netError, and finally calls dismissLoading. Scrolling to the end asks the
 * presenter for the next page, and the agree and refuse buttons on each row call
 * operationFriendsInfo with status 1 or 2. friendsList is the one backing list shared by the
 * adapter, the item click handler and these callbacks.
 */
package com.vivo.vs.accom.module.friends.addfriends;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.friends.friendslist.FriendsListItem;
import com.vivo.vs.accom.module.friends.searchfriends.SearchFriendsActivity;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.UserInfoBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.widget.TitleBarView;
import com.vivo.vs.core.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsActivity extends BaseMVPActivity<AddFriendsPresenter> implements IAddFriendsView {

    TitleBarView titleBar2;
    TextView mineIdView;
    RefreshListView listView;
    RelativeLayout searchFixedLayout;
    TextView nullContentView;

    private FriendsAdapter adapter;
    /**
     * Backing list for FriendsAdapter. It is created empty in the constructor so the adapter and
     * callbacks never see null, and addNewFriends grows it page by page.
     */
    private List<UserInfoBean> friendsList;

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both search areas share this listener, and a tap is ignored whenever isFastClick
            // reports true.
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }
            SearchFriendsActivity.toSearchFriendsActivity(AddFriendsActivity.this);
        }
    };

    public AddFriendsActivity() {
        friendsList = new ArrayList<>();
    }

    public static void toAddFriendsActivity(Context context) {
        Intent intent = new Intent(context, AddFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_accom_activity_add_friends;
    }

    @Override
    protected AddFriendsPresenter getPresenter() {
        return new AddFriendsPresenter(this, this);
    }

    @Override
    public void bindView() {
        titleBar2 = (TitleBarView) findViewById(R.id.title_view);
        mineIdView = (TextView) findViewById(R.id.tv_mine_id);
        listView = (RefreshListView) findViewById(R.id.recycler_view);
        searchFixedLayout = (RelativeLayout) findViewById(R.id.rl_search_fixed);
        nullContentView = (TextView) findViewById(R.id.tv_null_content);
        findViewById(R.id.rl_search).setOnClickListener(searchClickListener);
        searchFixedLayout.setOnClickListener(searchClickListener);
    }

    @Override
    public void init() {
        applyStatusBarStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from scratch each time the screen comes to the foreground. queryNewFriends
        // clears the list first, so pages are not appended a second time.
        presenter.queryNewFriends();
    }

    /**
     * Sets up the header text, the title, the adapter and the list listeners, then turns on the
     * loading indicator. It reads mineIdView, titleBar2 and listView, so bindView must have run
     * before it.
     */
    private void applyStatusBarStyle() {
        mineIdView.setText(getResources().getString(R.string.vs_accom_mine_id)
                + UserInfoCache.getInstance().getUserInfo().getUserId());
        titleBar2.setTitleData(getResources().getString(R.string.vs_add_friends), this);
        adapter = new FriendsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards only against an empty list: the position from the list view indexes
                // friendsList directly, and the trailing "2" is passed to Router unchanged.
                if (friendsList.size() > 0) {
                    Router.toOtherUserActivity(AddFriendsActivity.this, friendsList.get(position).getUserId(), "2");
                }
            }
        });

        // Pull-to-refresh is off, so only load-more paging is active; full reloads come from
        // onResume and reTryLoad.
        listView.setCanRefresh(false);
        listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next 20-entry page. The presenter does nothing here before the
                // record list has arrived or once every page has been requested.
                presenter.queryFriendsInfo();
            }
        });

        showLoading(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void addNewFriends(List<UserInfoBean> newfriends) {
        showNetError(false);
        // Signals to the list that the pending load-more has finished.
        listView.setLoadMoreComplete(true);
        nullContentView.setVisibility(View.GONE);
        // Appends rather than replaces, so successive pages accumulate; cleanData is what empties
        // the list before a reload.
        friendsList.addAll(newfriends);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cleanData() {
        friendsList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void netError() {
        showNetError(true);
    }

    @Override
    public void nullContent() {
        // Clears any rows left from an earlier load before the empty-state text is shown.
        friendsList.clear();
        adapter.notifyDataSetChanged();
        showNetError(false);
        nullContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        showLoading(false);
    }

    @Override
    protected void reTryLoad() {
        super.reTryLoad();
        // A retry repeats the full reload from page 1, not just the page that failed.
        presenter.queryNewFriends();
    }

    @Override
    public int getActivityTag() {
        return 17;
    }

    class FriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friendsList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView = new FriendsListItem(AddFriendsActivity.this);
            }
            FriendsListItem friendlistItem = ((FriendsListItem) convertView);
            // The listener is rebound on every call because convertView is recycled across
            // positions. The buttons pass the row's bean to operationFriendsInfo with status 1 to
            // agree or 2 to refuse.
            friendlistItem.setAddFriendListener(new FriendsListItem.IAddFriendsListener() {
                @Override
                public void AgreeAddFriends(UserInfoBean userInfo) {
                    presenter.operationFriendsInfo(userInfo, 1);
                }

                @Override
                public void RefuseAddFriends(UserInfoBean userInfo) {
                    presenter.operationFriendsInfo(userInfo, 2);
                }
            });
            // When position is past the end of the list, setData is skipped.
            if(position<friendsList.size()){
                friendlistItem.setData(friendsList.get(position),false);
            }

            return convertView;
        }

    }
}
