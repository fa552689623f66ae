/*
 * Hosts the screen for reporting another user: a single-choice list of reasons, an image container
 * capped at three pictures, a commit button and a blacklist switch, with every listener handed to
 * the presenter. The intent goes to the presenter before any view is wired, so the target user ID
 * is read first. Image-pick results and permission results are passed on to the presenter and the
 * container. The presenter then drives the commit button and the switch back through the view
 * methods.
 */
package com.vivo.vs.mine.module.report;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.widget.BbkMoveBoolButton;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.module.imagepicker.widget.ImagePickedContainerView;

public class ReportOthersActivity extends BaseMVPActivity<ReportOthersPresenter> implements IReportOthersView {

    /**
     * 上传图片路径View
     */
    private ImagePickedContainerView imagePickedContainer;
    /**
     * 提交
     */
    private View commitButton;
    /**
     * 加入黑名单
     */
    private BbkMoveBoolButton addToBlacklistButton;

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_mine_activity_report_others_page;
    }

    @Override
    protected ReportOthersPresenter getPresenter() {
        return new ReportOthersPresenter(this, this);
    }

    @Override
    public void bindView() {
        imagePickedContainer = (ImagePickedContainerView) findViewById(R.id.image_preview_container);
        commitButton = findViewById(R.id.commit_btn);
        addToBlacklistButton = (BbkMoveBoolButton) findViewById(R.id.btn_add_to_blacklist);
    }

    @Override
    public void init() {
        handleIntent();

        initTitleBar(getString(R.string.vs_mine_report_title));

        ListView reasonListView = (ListView) findViewById(R.id.lv_list);
        String[] report_reasons = getResources().getStringArray(R.array.vs_mine_report_other_reasons);
        ArrayAdapter adapter = new ArrayAdapter(ReportOthersActivity.this, R.layout.vs_mine_item_report_reason, report_reasons);
        reasonListView.setAdapter(adapter);
        reasonListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        reasonListView.setOnItemClickListener(presenter);
        // The listener must already be attached here: this preselects the first reason, position
        // 0, so the presenter's selected index starts at 0 rather than -1 and commit state is
        // refreshed once.
        reasonListView.performItemClick(null, 0, 0);
        reasonListView.setVerticalScrollBarEnabled(false);

        imagePickedContainer.setOnSelectedImagesChangedListener(presenter);
        imagePickedContainer.setMaxImageCount(3);

        commitButton.setOnClickListener(presenter);

        // Reset before the listener is attached, so this initial state never reaches the presenter
        // and no confirmation dialog opens.
        addToBlacklistButton.setChecked(false);
        addToBlacklistButton.setOnCheckedChangeListener(presenter);

        DataReportUtils.onTraceDelayEvent(DataReportKey.REPORT_OTHER_USER_EXPOSURE, 1, null);
    }

    private void handleIntent() {

        if (presenter != null) {
            presenter.handleIntent(getIntent());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passed on to the container after the base class has handled the result.
        if (null != imagePickedContainer) {
            imagePickedContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are dropped while finishing and for any result code other than RESULT_OK, such
        // as a cancelled pick.
        if (isFinishing()) {
            return;
        }

        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (presenter != null) {
            presenter.onActivityResult(data);
        }
    }

    @Override
    public int getActivityTag() {
        return 1;
    }

    @Override
    public float getStandardWidth() {
        return 360.0f;
    }

    @Override
    public ImagePickedContainerView getImagePickedContainerView() {
        return imagePickedContainer;
    }

    @Override
    public void setCommitAble(boolean enable) {
        if (isFinishing()) {
            return;
        }

        if (null != commitButton) {
            // Only the activated state changes; the button stays clickable, so a tap with missing
            // input still reaches the presenter, which answers with a hint.
            commitButton.setActivated(enable);
        }
    }

    @Override
    public void setAddToBlacklistChecked(boolean check) {
        // Ignored once finishing, like setCommitAble.
        if (isFinishing()) {
            return;
        }

        if (null != addToBlacklistButton) {
            addToBlacklistButton.setChecked(check);
        }
    }

}
