/*
 * Shows the black list the presenter loads and keeps it in users, the adapter's only data. It
 * edits that list when a removal succeeds on the server or when the user's page reports one. init
 * sets the adapter and starts the first query; showBlackList replaces the rows, removeUser drops
 * one, and both refresh the list and the empty text.
 */
package com.vivo.vs.main.module.blacklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.UserInfoBean;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's black list (route /module_main/BlackListActivity, from the settings). A row
 * opens the user's page; coming back from it with the user taken off the list drops the row, and
 * so does the row's remove button.
 */
public class BlackListActivity extends BaseMVPActivity<BlackListPresenter> implements IBlackListView {

    /**
     * Rows in display order; every change is followed by notifyDataSetChanged.
     */
    private final List<UserInfoBean> users = new ArrayList<>();
    private ListView listView;
    private TextView emptyText;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public UserInfoBean getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the user id, which is what onItemClick receives as id.
            return getItem(position).getUserId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(BlackListActivity.this)
                        .inflate(R.layout.vs_main_item_blacklist, parent, false);
            }
            // The click listener is set on every bind and captures this position's user, so a
            // recycled row never removes the user it showed before.
            final UserInfoBean user = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getNickName());
            ImageLoader.loadUserHeadImg(BlackListActivity.this,
                    (ImageView) convertView.findViewById(R.id.iv_head), user.getPhotoUrl());
            convertView.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server removal runs first; the row goes only when the presenter reports
                    // success through removeUser.
                    if (!ProhibitFastClickUtils.isFastClick()) {
                        presenter.removeFromBlackList(user.getUserId());
                    }
                }
            });
            return convertView;
        }
    };

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_main_activity_blacklist;
    }

    @Override
    protected BlackListPresenter getPresenter() {
        return new BlackListPresenter(this, this);
    }

    @Override
    public void bindView() {
        listView = (ListView) findViewById(R.id.lv_blacklist);
        emptyText = (TextView) findViewById(R.id.tv_null_content);
    }

    @Override
    public void init() {
        initTitleBar(getString(R.string.vs_main_blacklist));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Narrowed back to int, since the row id is a user id that getItemId widened to
                // long.
                bundle.putInt(Router.OtherUserActivityField.USER_ID, (int) id);
                Router.startActivityForResult(BlackListActivity.this, Router.OtherUserActivityField.ACTION,
                        Router.OtherUserActivityField.REQUEST_CODE_FROM_BLACKLIST, bundle);
            }
        });
        // First load; a failure shows the net error view, whose retry lands in reTryLoad.
        presenter.queryBlackList();
    }

    @Override
    protected void reTryLoad() {
        // Clears the error view and shows loading before querying again; showBlackList or
        // showLoadFailed then hides the loading.
        showNetError(false);
        showLoading(true);
        presenter.queryBlackList();
    }

    @Override
    public void showBlackList(List<UserInfoBean> list) {
        showLoading(false);
        users.clear();
        // A null list is shown as empty.
        if (list != null) {
            users.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // The empty text shows exactly when no row is left.
        emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadFailed() {
        showLoading(false);
        showNetError(true);
    }

    @Override
    public void removeUser(int userId) {
        // Drops only the first row with this id; an id not in the list, such as the -1 default
        // from onActivityResult, changes nothing.
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUserId() == userId) {
                users.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The user's page answers RESULT_OK with the user id when the user is no longer on the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Router.OtherUserActivityField.REQUEST_CODE_FROM_BLACKLIST
                && resultCode == RESULT_OK && data != null) {
            // The id is -1 when the result carries none.
            removeUser(data.getIntExtra(Router.OtherUserActivityField.USER_ID, -1));
        }
    }
}
