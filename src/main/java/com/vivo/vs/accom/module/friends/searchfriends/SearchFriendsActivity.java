/*
 * Lets the user look up another user by numeric id. As text is typed, a watcher shows the search
 * row only once the input reaches AccomConstant.ID_MIN_LENGTH characters and echoes the text into
 * the row's label. Tapping the row parses the text to a long, shows the progress dialog and passes
 * the id to SearchFriendsPresenter. The presenter later calls setQueryUserInfo and then
 * hideProgress on this activity. The cancel button hides the keyboard and closes the screen.
 */
package com.vivo.vs.accom.module.friends.searchfriends;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.utils.AccomConstant;
import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.bean.PersonalDataBean;
import com.vivo.vs.core.utils.CommonUtils;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.widget.customdialog.CommonProgressDialog;

public class SearchFriendsActivity extends BaseMVPActivity<SearchFriendsPresenter> implements ISearchFriends {

    EditText searchInput;
    TextView searchHint;
    RelativeLayout searchLayout;

    private CommonProgressDialog progressDialog;

    /**
     * One listener serves both the cancel button and the search row. The fast-click guard drops
     * rapid repeat taps, so a double tap does not send two queries.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ProhibitFastClickUtils.isFastClick()) {
                return;
            }
            int i = v.getId();
            if (i == R.id.tv_cancel) {
                CommonUtils.hideSoftInput(SearchFriendsActivity.this, searchInput);
                finish();
            } else if (i == R.id.rl_search_id) {
                long userId;
                try {
                    // Text that is not a number, or that is too large for a long, throws here. The
                    // tap is then ignored with no message and no progress shown. For example,
                    // "123abc" is ignored and "1234567" parses.
                    userId = Long.parseLong(searchInput.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Progress is shown before the request; the presenter hides it on both success and
                // failure.
                showProgress();
                presenter.queryFriendInfo(userId);
            }
        }
    };

    public static void toSearchFriendsActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, SearchFriendsActivity.class));
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_accom_activity_search_friends;
    }

    @Override
    protected SearchFriendsPresenter getPresenter() {
        // The activity passes itself as both the Context and the view.
        return new SearchFriendsPresenter(this, this);
    }

    @Override
    public void bindView() {
        searchInput = (EditText) findViewById(R.id.et_input_id);
        searchHint = (TextView) findViewById(R.id.tv_search_id);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search_id);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        searchLayout.setOnClickListener(clickListener);
    }

    @Override
    public void init() {
        // Installs the input watcher and opens the keyboard on the input.
        applyStatusBarStyle();
    }

    private void applyStatusBarStyle() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This counts characters, not digits: 6 characters hide the row and 7 show it.
                if (s.length() >= AccomConstant.ID_MIN_LENGTH) {
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                }
                // The label is the search string resource followed by the typed text, so typing
                // "1234567" gives that prefix plus "1234567".
                searchHint.setText(getResources().getString(R.string.vs_accom_search) + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        CommonUtils.showSoftInputFromWindow(SearchFriendsActivity.this, searchInput);
    }

    @Override
    public int getActivityTag() {
        return 17;
    }

    @Override
    protected void onDestroy() {
        // The dialog exists only if showProgress ran at least once, because it is created lazily.
        if (null != progressDialog) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setQueryUserInfo(PersonalDataBean response) {
        Router.toOtherUserActivity(SearchFriendsActivity.this, response, "3");
    }

    @Override
    public void showProgress() {
        // Skipping while finishing avoids attaching a dialog to a window that is going away.
        if (isFinishing()) {
            return;
        }
        // Created once and then reused; the isShowing check stops repeat calls from showing it
        // again.
        if (null == progressDialog) {
            progressDialog = new CommonProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Same finishing guard as showProgress; hiding is done through
        // CommonProgressDialog.onDismiss.
        if (isFinishing()) {
            return;
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.onDismiss();
        }
    }
}
