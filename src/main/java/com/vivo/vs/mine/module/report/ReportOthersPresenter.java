/*
 * Runs the report flow: it tracks the chosen reason, the selected image paths and the blacklist
 * choice, uploads the proof images, then sends one complaint request. Commit checks for a reason
 * and at least one image, shows a progress dialog and starts an upload for each selected path that
 * has no URL yet. Each successful upload records its URL, and once every selected path has one the
 * complaint is posted with the URLs joined in selection order. URLs are kept between attempts, so
 * a retry uploads only the missing images. Turning the blacklist switch on counts only after the
 * user confirms in a dialog.
 */
package com.vivo.vs.mine.module.report;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.event.CloseChatEvent;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.unite.report.DataReportKey;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.widget.BbkMoveBoolButton;
import com.vivo.vs.core.widget.customdialog.CommonProgressDialog;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.bean.ImagePickResultBean;
import com.vivo.vs.mine.bean.UploadFileResultBean;
import com.vivo.vs.mine.bean.requestbean.RequestComplaint;
import com.vivo.vs.mine.module.imagepicker.upload.ImageUploadUtils;
import com.vivo.vs.mine.module.imagepicker.widget.ImagePickedContainerView;
import com.vivo.vs.mine.net.MineRequestUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class ReportOthersPresenter extends BasePresenter<IReportOthersView> implements DialogInterface.OnClickListener, View.OnClickListener, AdapterView.OnItemClickListener, BbkMoveBoolButton.OnCheckedChangeListener, ImageUploadUtils.Callback, ImagePickedContainerView.OnSelectedImagesChangedListener {

    /**
     * Created in handleIntent; cancelling it cancels the upload of every selected path.
     */
    private CommonProgressDialog progressDialog;
    /**
     * Built on the first switch change, then reused; cancelled in release.
     */
    private CustomDialog blacklistDialog;
    /**
     * 选中的举报原因的下标
     */
    private int selectedReasonIndex = -1;
    /**
     * 是否加入黑名单
     */
    private boolean addToBlacklist = false;
    /**
     * 上传图片的路径
     */
    private final CopyOnWriteArrayList<String> selectedImagePaths = new CopyOnWriteArrayList<>();
    /**
     * 上传的图片路径和图片地址对应的结果
     */
    private final ConcurrentHashMap<String, String> uploadedFileUrls = new ConcurrentHashMap<>();
    /**
     * 被举报人的ID
     */
    private int targetUserId = -1;

    /**
     * Lets upload callbacks show toasts on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    ReportOthersPresenter(Context context, IReportOthersView iView) {
        super(context, iView);
    }

    /**
     * 处理选择图片返回的结果
     */
    public void onActivityResult(Intent data) {
        // A result without extras or without a non-empty URI list leaves the current images
        // untouched.
        if (null == data || null == data.getExtras()) {
            return;
        }

        ImagePickResultBean imagePickResultBean = data.getExtras().getParcelable("picked_image");
        if (null == imagePickResultBean) {
            return;
        }

        ArrayList<Uri> pickedImages = imagePickResultBean.getUriList();
        if (null == pickedImages || pickedImages.isEmpty()) {
            return;
        }

        ImagePickedContainerView imagePickedContainerView = iView.getImagePickedContainerView();
        if (null != imagePickedContainerView) {
            // Cleared first so the new pick replaces the current selection instead of adding to
            // it.
            imagePickedContainerView.clearAllImages();
            imagePickedContainerView.addPickedImages(pickedImages);
        }
    }

    /**
     * 处理传入的intent
     */
    public void handleIntent(Intent intent) {

        if (null == iView) {
            return;
        }

        // Without extras there is no target to report, so the screen closes.
        if (null == intent || null == intent.getExtras()) {
            iView.finish();
        } else {

            targetUserId = intent.getIntExtra("extra_string_target_user_id", -1);
            // -1 is the default returned when the extra is missing.
            if (-1 == targetUserId) {
                iView.finish();
            }

            progressDialog = new CommonProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.vs_mine_report_uploading));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //判断是否有正在上传的文件。如果有则做cancel处理。
                    for (String imagePath : selectedImagePaths) {
                        ImageUploadUtils.cancelUpload(imagePath);
                    }
                }
            });
        }
    }

    /**
     * 提交投诉
     */
    private void submitComplaint() {
        RequestComplaint requestComplaint = new RequestComplaint();
        requestComplaint.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestComplaint.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        // Reason positions are zero-based while the complaint type starts at 1: the first reason,
        // position 0, is sent as type 1.
        requestComplaint.setComplainType(selectedReasonIndex + 1);
        requestComplaint.setTargetUserId(targetUserId);
        requestComplaint.setBlackList(addToBlacklist);

        StringBuilder fileUrls = new StringBuilder();

        // URLs are comma-joined in the order of selectedImagePaths: paths a and b mapped to u1 and
        // u2 give "u1,u2".
        for (int i = 0; i < selectedImagePaths.size(); i++) {
            String imagePath = selectedImagePaths.get(i);
            String url = uploadedFileUrls.get(imagePath);
            if (0 != i) {
                fileUrls.append(",");
            }
            fileUrls.append(url);
        }

        requestComplaint.setFiles(fileUrls.toString());

        NetWork.url(MineRequestUrls.COMPLAINT)
                .requestData(requestComplaint)
                .requestService("api.userComplaint")
                .reponseClass(ReturnCommonBean.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object response) {
                        onComplaintSuccess((ReturnCommonBean) response);
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        // The dialog and the failure toast are handled only while the screen is
                        // alive and the dialog is up; the failure is traced either way.
                        if (null != iView && !iView.isFinishing()
                                && null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();

                            ToastUtil.showToast(context.getString(R.string.vs_mine_report_commit_failure));
                        }

                        traceCommitResult(false);
                    }

                    public void onComplaintSuccess(@NonNull ReturnCommonBean response) {
                        if (null == iView || iView.isFinishing()) {
                            return;
                        }

                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        ToastUtil.showToast(context.getString(R.string.vs_mine_report_commit_success));

                        if (addToBlacklist) {
                            // 加入黑名单时
                            try {
                                // 在私信库中删除与被举报人的聊天数据
                                IMServiceFactory.newInstance("vim_provider_name").deleteChatData(targetUserId);

                                // 关闭当前打开的聊天界面
                                EventBus.getDefault().post(CloseChatEvent.obtain());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // 上报投诉结果
                        traceCommitResult(true);

                        // The screen closes only after a successful request; on failure it stays
                        // open for another try.
                        iView.finish();
                    }
                })
                .execute();
    }

    /**
     * Status is "0" for success and "1" for failure, and is_b is "0" when blacklisting was chosen
     * and "1" when not; a failed report without blacklisting sends status 1 and is_b 1.
     */
    private void traceCommitResult(boolean success) {
        HashMap<String, String> params = new HashMap<>();

        params.put("status", success ? "0" : "1");
        if (addToBlacklist) {
            params.put("is_b", "0");
        } else {
            params.put("is_b", "1");
        }
        DataReportUtils.onTraceDelayEvent(DataReportKey.REPORT_OTHER_USER_CLICK, 1, params);
    }

    /**
     * 更新是否可以提交当前举报信息
     */
    private void updateCommitEnabled() {
        // Commit looks available only with a reason and at least one image; commit() checks both
        // again and shows a hint for whichever is missing.
        if (-1 != selectedReasonIndex && 0 != selectedImagePaths.size()) {
            iView.setCommitAble(true);
        } else {
            iView.setCommitAble(false);
        }
    }

    /**
     * 提交或者上传图片
     */
    private void commit() {
        if (null == iView.getImagePickedContainerView()) {
            return;
        }

        if (-1 == selectedReasonIndex) {
            ToastUtil.showToast(context.getString(R.string.vs_mine_report_choose_one_reason));
            return;
        }

        if (0 == selectedImagePaths.size()) {
            ToastUtil.showToast(context.getString(R.string.vs_mine_report_choose_one_proof));
            return;
        }

        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        if (selectedImagePaths.size() > 0) {
            // vs.host.upload points the upload at another host (e.g. a stand-in on this machine).
            String uploadUrl = System.getProperty("vs.host.upload", "https://upload.example") + "/file/upload.do";

            // Stays false when every selected path already holds a URL from an earlier attempt; no
            // upload callback follows then, so the complaint must be submitted here.
            boolean uploadStarted = false;
            for (String imagePath : selectedImagePaths) {
                // An empty placeholder marks a path as not uploaded yet; paths already mapped to a
                // URL are skipped, so a retry after a partial failure uploads only the missing
                // ones.
                if (!uploadedFileUrls.containsKey(imagePath)) {
                    uploadedFileUrls.put(imagePath, "");
                }
                String url = uploadedFileUrls.get(imagePath);
                if (TextUtils.isEmpty(url)) {   // 文件还没有上传
                    uploadStarted = true;
                    // Each upload is identified by its image path and reports back through this
                    // presenter's Callback methods.
                    ImageUploadUtils.upload(imagePath, uploadUrl, 100, 2, this);
                }
            }
            // Every image already has a URL, so the complaint is sent again directly.
            if (!uploadStarted) {
                submitComplaint();
            }
        }
    }

    /**
     * 保存上传文件的路径，并返回所有文件是否已经上传完成
     *
     * @param uploadId 上传的文件路径
     * @param bean     上传文件返回的实体
     * @return true 所有文件已上传完成。false 文件还没有上传完成
     */
    private synchronized boolean recordUploadResult(String uploadId, UploadFileResultBean bean) {
        // A result without an ID or data is not recorded, so that upload still counts as pending.
        if (null == uploadId || null == bean || null == bean.getData()) {
            return false;
        }

        // Being synchronized, completions that arrive together record their URL and check the set
        // one after another.
        uploadedFileUrls.put(uploadId, bean.getData());

        // Only paths still selected are checked, so URLs left from removed images do not count;
        // with a and b selected and only a uploaded, this returns false.
        for (String imagePath : selectedImagePaths) {
            if (TextUtils.isEmpty(uploadedFileUrls.get(imagePath))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (null == iView) {
            return;
        }

        if (iView.isFinishing()) {
            return;
        }

        // Taps that ProhibitFastClickUtils judges too fast are dropped, which keeps a double tap
        // from running commit twice.
        if (ProhibitFastClickUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            iView.finish();
        } else if (id == R.id.commit_btn) {
            commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the zero-based reason index; submitComplaint sends it plus one.
        selectedReasonIndex = position;
        updateCommitEnabled();
    }

    @Override
    public void onUploadError(String upId, String error) {

        if (iView.isFinishing()) {
            return;
        }

        // Only a failure that finds the dialog up dismisses it and shows a toast; with three
        // uploads of which two fail, the second finds the dialog closed and stays silent.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();

            // Posted to the main looper so the toast shows on the main thread, whichever thread
            // delivers this callback.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(context.getString(R.string.vs_mine_report_part_upload_error));
                }
            });
        }
    }

    @Override
    public void onNetError(String upId, String error) {

        if (iView.isFinishing()) {
            return;
        }

        // Same pattern as onUploadError, with the network error message.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(context.getString(R.string.vs_mine_report_net_error));
                }
            });
        }
    }

    @Override
    public void onRepeatUploading(String upId) {

    }

    @Override
    public void onUploadSuccess(String upId, UploadFileResultBean bean) {
        if (iView.isFinishing()) {
            return;
        }

        // The complaint is sent from the completion that fills the last missing URL.
        if (recordUploadResult(upId, bean)) {
            submitComplaint();
        }
    }

    @Override
    public void onUploadCancel(String upId) {

        if (iView.isFinishing()) {
            return;
        }

        // Same pattern as onUploadError; after a cancel through the progress dialog, that dialog
        // is already closed and no toast follows.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(context.getString(R.string.vs_mine_report_cancel_upload));
                }
            });
        }
    }

    @Override
    public void onSelectedImagesChanged() {
        ImagePickedContainerView imagePickedContainerView = iView.getImagePickedContainerView();
        if (null != imagePickedContainerView) {
            // The selection is replaced with the container's current paths in their order, which
            // is the order their URLs are later joined in.
            selectedImagePaths.clear();
            selectedImagePaths.addAll(imagePickedContainerView.getPreviewImagesPath());
        }

        updateCommitEnabled();
    }

    @Override
    public void onCheckedChanged(BbkMoveBoolButton buttonView, boolean checked) {
        if (null == iView) {
            return;
        }
        // Not cancelable, so only one of its two buttons, both handled by this presenter, can
        // close it.
        if (null == blacklistDialog && null != context) {
            blacklistDialog = new CustomDialog.Builder(context)
                    .setTitle(context.getString(R.string.vs_mine_report_add_to_blacklist))
                    .setMessage(context.getString(R.string.vs_blacklist_add_to_blacklist_message))
                    .setPositiveButton(R.string.vs_blacklist_add_to_blacklist_confirm, this)
                    .setNegativeButton(R.string.vs_blacklist_add_to_blacklist_cancel, this)
                    .create();
            blacklistDialog.setCancelable(false);
        }

        // Turning the switch off clears the choice at once with no dialog; turning it on only
        // opens the dialog, and addToBlacklist becomes true after confirmation.
        if (!checked) {
            addToBlacklist = false;
            return;
        }

        if (null != blacklistDialog && !blacklistDialog.isShowing()) {
            blacklistDialog.show();
        }
    }

    @Override
    public void release() {
        super.release();

        if (null != blacklistDialog) {
            // Cancelled here so the dialog does not stay open after the presenter is released.
            blacklistDialog.cancel();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null == iView) {
            return;
        }
        // Only the blacklist dialog is handled; any other dialog, or one no longer showing, is
        // ignored.
        if (!(dialog instanceof CustomDialog)) {
            return;
        }

        CustomDialog customDialog = (CustomDialog) dialog;
        if (!customDialog.isShowing()) {
            return;
        }

        // Any button other than the positive one turns the switch back off; only the positive one
        // keeps it on and sets addToBlacklist.
        if (DialogInterface.BUTTON_POSITIVE != which) {
            customDialog.dismiss();

            iView.setAddToBlacklistChecked(false);
        } else {
            customDialog.dismiss();

            iView.setAddToBlacklistChecked(true);
            addToBlacklist = true;
        }
    }
}
