/*
 * A screen that lists the user's friends in a RefreshListView, acting as the view half of an MVP
 * pair with FriendsListPresenter. Each onResume asks the presenter for the friend list and the
 * new-request count, and the presenter answers through the FriendsListView callbacks. The users
 * list is shared by those callbacks, the inner adapter and the click handlers. showFriends only
 * appends to it. Only clearFriends, showLoading and onNetErrorRetry empty it, so a reload needs
 * one of them to run first. A tap opens the friend's page, a long press offers deletion, and
 * load-more is passed on to the presenter.
 */
package com.vivo.vs.module.friends.friendslist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.UserInfoBean;
import com.vivo.vs.bean.UserInfosBean;
import com.vivo.vs.module.friends.addfriends.AddFriendsActivity;
import com.vivo.vs.module.otheruser.OtherUserActivity;
import com.vivo.vs.view.alertview.ButtomDialogView;
import com.vivo.vs.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.FriendsListPresenter;
import unnamed.FriendsListView;

public class FriendsListActivity extends BaseMVPActivity implements FriendsListView {
    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.iv_add_friends)
    ImageView ivAddFriends;
    @BindView(R.id.rv_friends_list)
    RefreshListView listView;
    @BindView(R.id.tv_null_content)
    TextView tvNullContent;

    @BindView(R.id.news_friend_num)
    TextView newsFriendNum;

    private FriendsAdapter adapter;
    /**
     * The adapter and the click handlers both index this list by list position.
     */
    private List<UserInfoBean> users = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        // The casts to FriendsListPresenter elsewhere in this class depend on this returning that
        // type.
        return createFriendsPresenter();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendsListActivity.class);
        context.startActivity(intent);
    }

    protected FriendsListPresenter createFriendsPresenter() {
        return new FriendsListPresenter(this, this);
    }

    @Override
    public void initData() {
        // setupListeners creates the adapter, so callbacks that call adapter.notifyDataSetChanged
        // need it to have run first.
        setupListeners();
        setLoadingVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including a return from AddFriendsActivity or OtherUserActivity,
        // so both the list and the count are fetched again.
        super.onResume();
        ((FriendsListPresenter) presenter).loadFriends();
        ((FriendsListPresenter) presenter).loadNewsCount();
    }

    private void setupListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivAddFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendsActivity.start(FriendsListActivity.this);
            }
        });

        adapter = new FriendsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the tap when the list is empty; otherwise position is used directly as an
                // index into users.
                if (users.size() > 0) {
                    OtherUserActivity.startWithUserId(FriendsListActivity.this, users.get(position).getUserId());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item-click handler does not also
                // fire.
                showDeleteDialog(users.get(position));
                return true;
            }
        });

        // Pull-to-refresh is turned off; new pages come only through load-more.
        listView.setCanRefresh(false);
        listView.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((FriendsListPresenter) presenter).loadMore();
            }
        });
    }


    @Override
    public void showFriends(UserInfosBean userInfosBean) {
        setNetErrorVisible(false);
        listView.setLoadMoreComplete(true);
        tvNullContent.setVisibility(View.GONE);
        // Appends without removing duplicates, so a page delivered twice appears twice.
        users.addAll(userInfosBean.getUserList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearFriends() {
        // Does not notify the adapter; the change shows up at the next notifyDataSetChanged.
        users.clear();
    }


    @Override
    public void showLoading() {
        // Empties the list and redraws it, so rows vanish while a load is under way.
        users.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        setNetErrorVisible(true);
    }

    @Override
    public void refreshComplete() {
        setNetErrorVisible(false);
        tvNullContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        setLoadingVisible(false);
    }


    @Override
    protected void onNetErrorRetry() {
        super.onNetErrorRetry();
        // Clearing before the reload keeps the retried results from being appended after stale
        // rows.
        users.clear();
        adapter.notifyDataSetChanged();
        ((FriendsListPresenter) presenter).loadFriends();
    }


    /**
     * Reads users directly; the item id is just the position.
     */
    class FriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as is, on the assumption that every row view here
            // is a FriendsListItem.
            if (convertView == null) {
                convertView = new FriendsListItem(FriendsListActivity.this);
            }
            ((FriendsListItem) convertView).bindData(users.get(position), true);
            return convertView;
        }
    }


    /**
     * Delete passes the captured user to the presenter's deleteFriend and closes the dialog; users
     * is not changed here, so the row stays until the presenter reports new data. Cancel only
     * closes the dialog.
     */
    private void showDeleteDialog(final UserInfoBean user) {
        View view = View.inflate(this, R.layout.bk, null);
        final ButtomDialogView dialog = new ButtomDialogView(this, view, true, true);
        dialog.show();
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete_friend);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FriendsListPresenter) presenter).deleteFriend(user);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showNewsCount(int count) {
        // The field is null after FriendsListActivity_ViewBinding.unbind, and the check skips the
        // update in that case.
        if (null != newsFriendNum) {
            if (count == 0) {
                newsFriendNum.setVisibility(View.GONE);
            } else {
                newsFriendNum.setVisibility(View.VISIBLE);
                // For example, 150 shows the max_news_num string, 42 shows "42", and 0 hides the
                // badge.
                if (count > 99) {
                    newsFriendNum.setText(getResources().getString(R.string.max_news_num));
                } else {
                    newsFriendNum.setText(String.valueOf(count));
                }
            }
        }
    }

    @Override
    public int getStatusBarMode() {
        return 17;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a7;
    }
}
