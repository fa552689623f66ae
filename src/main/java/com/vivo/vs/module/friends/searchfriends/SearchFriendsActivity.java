/*
 * Screen for searching a user by ID. A text watcher shows a tappable search row only once the
 * input reaches seven characters. Tapping that row parses the input as a long and hands it to the
 * presenter, which answers through openOtherUser to open that user's page. The ButterKnife binding
 * injects the views and click handlers before initViews runs, and the cancel button hides the
 * keyboard and closes the screen.
 */
package com.vivo.vs.module.friends.searchfriends;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPActivity;
import com.vivo.vs.bean.PersonalDataBean;
import com.vivo.vs.module.otheruser.OtherUserActivity;

import unnamed.BasePresenter;
import unnamed.DateUtil;
import unnamed.SearchFriendsPresenter;
import unnamed.SearchFriendsView;

public class SearchFriendsActivity extends BaseMVPActivity implements SearchFriendsView {

    @BindView(R.id.et_input_id)
    EditText etInputId;
    @BindView(R.id.tv_search_id)
    TextView tvSearchId;
    @BindView(R.id.rl_search_id)
    RelativeLayout rlSearchId;

    @Override
    protected int getLayoutId() {
        return R.layout.ai;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Protected factory called by createPresenter, so a subclass can supply its own presenter; the
     * activity is passed both as context and as the view callback.
     */
    protected SearchFriendsPresenter newPresenter() {
        return new SearchFriendsPresenter(this, this);
    }

    @Override
    public void initViews() {
        initInputListener();
    }

    /**
     * The watcher is attached before the keyboard is raised, so the row state follows typing from
     * the first key.
     */
    private void initInputListener() {
        etInputId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length counts characters, not digits: "123456" keeps the row hidden, "1234567"
                // shows it, and a seven-letter entry also shows it but fails parsing on tap.
                if (s.length() < 7) {
                    rlSearchId.setVisibility(View.GONE);
                } else {
                    rlSearchId.setVisibility(View.VISIBLE);
                }
                // The label is refreshed on every change, even while the row is hidden, so it
                // matches the current text when the row appears.
                tvSearchId.setText(getResources().getString(R.string.search) + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        DateUtil.showKeyboard(this, etInputId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getStatusBarMode() {
        return 17;
    }

    @OnClick({R.id.rl_search_id, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_search_id:
                long userId;
                // Text that is not a number, or one outside the long range such as twenty nines,
                // throws NumberFormatException and the tap is ignored without any message.
                try {
                    userId = Long.parseLong(etInputId.getText().toString());
                } catch (NumberFormatException e) {
                    break;
                }
                ((SearchFriendsPresenter) presenter).searchUser(userId);
                break;
            case R.id.tv_cancel:
                DateUtil.hideKeyboard(this, etInputId);
                finish();
                break;
        }
    }

    @Override
    public void openOtherUser(PersonalDataBean userInfo) {
        OtherUserActivity.startWithUserInfo(this, userInfo);
    }
}
