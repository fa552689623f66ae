/*
 * Lists incoming friend requests in a RefreshListView, with entries to friend search and the
 * user's own id shown at the top. The AddFriendsPresenter drives the list through the
 * AddFriendsView callbacks: showFriends appends to userList, clearFriends and showEmpty empty it,
 * and refreshComplete hides the loading indicator. Data is requested again on every onResume and
 * on network-error retry, and further pages come from the list's load-more callback. The agree and
 * refuse actions in each row go back to the presenter.
 */
package com.vivo.vs.module.friends.addfriends;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.UserInfoBean;
import com.vivo.vs.bean.cache.UserInfoCache;
import com.vivo.vs.module.friends.friendslist.FriendsListItem;
import com.vivo.vs.module.friends.searchfriends.SearchFriendsActivity;
import com.vivo.vs.module.otheruser.OtherUserActivity;
import com.vivo.vs.view.TitleBarView;
import com.vivo.vs.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddFriendsPresenter;
import unnamed.AddFriendsView;
import unnamed.BasePresenter;

/**
 * Description: 新的朋友
 */
public class AddFriendsActivity extends BaseMVPActivity implements AddFriendsView {

    @BindView(R.id.title_view)
    TitleBarView titleView;
    @BindView(R.id.tv_mine_id)
    TextView tvMineId;
    @BindView(R.id.recycler_view)
    RefreshListView recyclerView;
    @BindView(R.id.rl_search_fixed)
    RelativeLayout rlSearchFixed;
    @BindView(R.id.tv_null_content)
    TextView tvNullContent;

    /**
     * Backing data for FriendsAdapter, which reads it directly, so a change only reaches the
     * screen after notifyDataSetChanged.
     */
    private List<UserInfoBean> userList = new ArrayList<>();
    private FriendsAdapter friendsAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createAddFriendsPresenter();
    }

    protected AddFriendsPresenter createAddFriendsPresenter() {
        return new AddFriendsPresenter(this, this);
    }

    @Override
    public void initData() {
        initViews();
    }

    /**
     * Loading here rather than in initData fetches the list again each time the screen comes back
     * to the front, for example after returning from SearchFriendsActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((AddFriendsPresenter) presenter).loadData();
    }

    private void initViews() {

        // Relies on the cached user info being present; the user id is appended right after the
        // mine_id label text.
        tvMineId.setText(getResources().getString(R.string.mine_id) + UserInfoCache.getInstance().getUserInfo().getUserId());
        titleView.setTitleData(getResources().getString(R.string.add_friends), this);

        friendsAdapter = new FriendsAdapter();
        recyclerView.setAdapter(friendsAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps a tap from indexing an empty list; position is used
                // directly as the userList index.
                if (userList.size() > 0) {
                    OtherUserActivity.startWithUserId(AddFriendsActivity.this, userList.get(position).getUserId());
                }
            }
        });
        // Pull-to-refresh is switched off, so the list grows only through load-more.
        recyclerView.setCanRefresh(false);
        recyclerView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((AddFriendsPresenter) presenter).loadMore();
            }
        });

        // The loading indicator stays up until the presenter calls refreshComplete.
        setLoadingVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @OnClick({R.id.rl_search, R.id.rl_search_fixed})
    public void onViewClicked(View view) {
        // The scrolling search bar and the fixed search bar both open the same search screen.
        switch (view.getId()) {
            case R.id.rl_search:
                SearchFriendsActivity.start(this);
                break;
            case R.id.rl_search_fixed:
                SearchFriendsActivity.start(this);
                break;
        }
    }

    @Override
    public void showFriends(List<UserInfoBean> newFriendBeen) {
        setNetErrorVisible(false);
        recyclerView.setLoadMoreComplete(true);
        tvNullContent.setVisibility(View.GONE);
        userList.addAll(newFriendBeen);
        friendsAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearFriends() {
        userList.clear();
    }

    /**
     * This callback shows the network-error view through setNetErrorVisible(true).
     */
    @Override
    public void showLoading() {
        setNetErrorVisible(true);
    }

    /**
     * Empties and redraws the list before showing the empty-content text, so old rows never remain
     * under it.
     */
    @Override
    public void showEmpty() {
        userList.clear();
        friendsAdapter.notifyDataSetChanged();
        setNetErrorVisible(false);
        tvNullContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshComplete() {
        setLoadingVisible(false);
    }

    /**
     * Reads straight from userList, so its count and rows follow whatever the activity last put
     * there.
     */
    class FriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new FriendsListItem on every call without reusing convertView. Agree is sent as
         * handleFriendRequest(bean, 1) and refuse as handleFriendRequest(bean, 2).
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FriendsListItem item = new FriendsListItem(AddFriendsActivity.this);
            item.setAddFriendListener(new FriendsListItem.AddFriendListener() {
                @Override
                public void agree(UserInfoBean userInfoBean) {
                    ((AddFriendsPresenter) presenter).handleFriendRequest(userInfoBean, 1);
                }

                @Override
                public void refuse(UserInfoBean userInfoBean) {
                    ((AddFriendsPresenter) presenter).handleFriendRequest(userInfoBean, 2);
                }
            });
            item.bindData(userList.get(position), false);
            return item;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a1;
    }

    @Override
    public int getStatusBarMode() {
        return 17;
    }

    /**
     * After the base retry handling, the list is requested again through loadData.
     */
    @Override
    protected void onNetErrorRetry() {
        super.onNetErrorRetry();
        ((AddFriendsPresenter) presenter).loadData();
    }
}
