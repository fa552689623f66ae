/*
 * Drives the image picker screen: it reads the caller's limits, reacts to clicks, selection
 * changes and media events, and returns picked image URIs. handleIntent must run before the grid
 * is set up, since selectMode, selectionLimit and pickedIds feed initGridView and initConfirmBtn.
 * ImagePickDataLoadHelper calls the package-private methods as loaders finish, while bucketId, set
 * in loadBucket, is shared with it and with the detail screen launch. A camera shot runs
 * takePhoto, then onActivityResult with code 9527 broadcasts a media scan, the resulting
 * MediaStore change reaches mediaObserver, and loader 2 adds the photo to the selection. The
 * detail screen returns to onActivityResult with request code 1.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.vivo.ic.VLog;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.utils.permission.PermissionManager;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.bean.ImagePickResultBean;
import com.vivo.vs.mine.module.imagepicker.ImageUriPathHelper;
import com.vivo.vs.mine.module.imagepicker.bean.BucketItem;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.MultiSelectAble;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener.OnSelectionChangedListener;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener.OnSelectionOverLimitListener;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.widget.MultiSelectionGridView;
import com.vivo.vs.mine.module.imagepicker.widget.EatTouchEventView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePickPresenter extends BasePresenter<IImagePickView> implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        ImagePickAdapter.OnTakePictureItemClickListener,
        OnSelectionChangedListener,
        OnSelectionOverLimitListener,
        EatTouchEventView.EatTouchEvent {

    /**
     * Id of the folder shown in the grid; -1 means all images. Sent to the detail screen as
     * bucket_id.
     */
    private long bucketId = 0;

    // 1: 多选, 0: 单选
    private int selectMode = 1;

    /**
     * Maximum number of selected images, read from the "image_count" extra; also shown in the
     * over-limit and preview texts.
     */
    private int selectionLimit = -1;

    private ImagePickDataLoadHelper dataLoadHelper = new ImagePickDataLoadHelper(this);

    private PermissionManager permissionManager;

    /**
     * Ids preselected by the caller, applied once when the grid is first set up.
     */
    private ArrayList<Integer> pickedIds;

    /**
     * Target file of the latest camera capture; read by the media observer and by the 9527 result
     * branch.
     */
    private File photoFile;

    /**
     * Capture folder under external storage; takePhoto creates only this last level with mkdir.
     */
    private static final String photoDirPath = Environment.getExternalStorageDirectory() + "/vs_Pictures";

    /**
     * Intents lacking extras or an action are ignored; ACTION_MEDIA_MOUNTED hides the no-SD-card
     * notice and any other action shows it.
     */
    private BroadcastReceiver mediaStateListener = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {

            if (iView == null) return;
            if (intent.getExtras() == null) {
                return;
            }


            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                iView.showNoSDCard(false);
            } else {
                iView.showNoSDCard(true);
            }
        }
    };

    /**
     * On each MediaStore change the folder list is reloaded, which also resets the grid to all
     * images through loader 0.
     */
    private ContentObserver mediaObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            if (iView == null) return;

            iView.restartLoader(0, null, dataLoadHelper);
            // photoFile is not cleared here, so later changes repeat the name lookup while it
            // stays set.
            if (photoFile != null) {
                String displayName = photoFile.getName();
                Bundle bundle = new Bundle();
                bundle.putString("key_display_name", displayName);

                iView.restartLoader(2, bundle, dataLoadHelper);
            }
        }
    };


    ImagePickPresenter(Context context, IImagePickView view) {super(context, view);}

    public BroadcastReceiver getMediaStateListener() {
        return mediaStateListener;
    }

    public ContentObserver getObserver() {
        return mediaObserver;
    }

    @Override
    public void onTakePicture() {

        // The camera is refused once the selection has reached the limit, because the photo would
        // be added to it.
        if (iView.getSelectedCount() >= selectionLimit) {
            String text = context.getString(R.string.vs_mine_image_pick_selection_over_limit, selectionLimit);
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            takePhoto();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.vs_mine_image_pick_launch_camera_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent instanceof MultiSelectionGridView) {
            // Grid taps open the detail screen only in multi-select mode (1).
            if (selectMode == 1) {
                openImageDetail(id, false);
            }
        } else if (parent instanceof ListView) {

            // A folder tap closes the list first, then loads that folder into the grid.
            iView.toggleDirectoryListVisibility();

            Adapter adapter = parent.getAdapter();
            if (!(adapter instanceof BucketAdapter)) {
                return;
            }
            loadBucket((BucketAdapter) adapter, position);
        }
    }

    @Override
    public void onClick(View view) {

        // Rapid repeated clicks are dropped before any view work.
        if (ProhibitFastClickUtils.isFastClick()) {
            return;
        }
        if (iView == null) return;
        int id = view.getId();

        if (id == R.id.directory_btn) {
            iView.toggleDirectoryListVisibility();
        } else if (id == R.id.preview_btn) {
            // -1 means no single image is focused, so the detail screen gets only the selection,
            // in preview mode.
            openImageDetail(-1, true);
        } else if (id == R.id.btn_confirm) {


            // Selected ids are turned into content URIs and returned in an ImagePickResultBean
            // under "picked_image".
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            Iterator<Integer> iterator = iView.getSelectedIterator();
            if (iterator == null) return;
            while(iterator.hasNext()) {
                int id1 = iterator.next();
                uriList.add(ImageUriPathHelper.getImageUriFromId(id1));
            }

            ImagePickResultBean bean = new ImagePickResultBean();
            bean.setUriList(uriList);
            Intent intent = new Intent();
            intent.putExtra("picked_image", bean);
            iView.setResult(Activity.RESULT_OK, intent);
            iView.finish();

        } else if (id == R.id.iv_back) {

            iView.finish();
        }
    }

    @Override
    public void onSelectionChanged(MultiSelectAble.Helper helper) {

        if (iView == null) return;

        // Example: with 2 selected, the confirm button reads the ok text followed by "(2)" and the
        // preview text is formatted with 2 and the limit.
        int count = helper.getSelectedCount();

        String text = context.getString(R.string.vs_mine_image_pick_preview, count, selectionLimit);

        iView.setPreviewBtnText(text);

        if (count == 0) {
            iView.showPreviewBtn(false);
            iView.enableConfirmBtn(false);
            iView.setConfirmBtnText(context.getString(R.string.vs_mine_image_pick_ok));
        } else {
            iView.showPreviewBtn(true);
            iView.enableConfirmBtn(true);

            StringBuilder b = new StringBuilder();
            b.append(context.getString(R.string.vs_mine_image_pick_ok));
            b.append("(");
            b.append(count);
            b.append(")");
            iView.setConfirmBtnText(b.toString());
        }
    }

    @Override public void onEatTouch(MotionEvent event) {

        if (iView == null) return;

        // Only ACTION_UP toggles, so one tap on the covering view closes the folder list once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            iView.toggleDirectoryListVisibility();
        }

    }

    @Override public void onOverLimit() {

        String msg = context.getString(R.string.vs_mine_image_pick_selection_over_limit, selectionLimit);
        ToastUtil.showToast(msg);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The detail screen returned its selection as URIs; they are mapped back to ids to restore
        // the grid selection.
        if (1 == requestCode && Activity.RESULT_OK == resultCode && data != null) {

            ArrayList<Uri> uris = data.getParcelableArrayListExtra("picked_image");

            ArrayList<Integer> ids = new ArrayList<Integer>();
            int size = uris.size();
            for (int i = 0; i < size; i++) {

                ids.add(i, ImageUriPathHelper.getIdFromUri(uris.get(i)));
            }
            iView.setSelection(ids.iterator());

        } else if (1 == requestCode && 5 == resultCode && data != null) {

            ArrayList<Uri> uris = data.getParcelableArrayListExtra("picked_image");

            ImagePickResultBean bean = new ImagePickResultBean();
            bean.setUriList(uris);

            Intent intent = new Intent();
            intent.putExtra("picked_image", bean);
            iView.setResult(Activity.RESULT_OK, intent);
            iView.finish();

        } else if (9527 == requestCode) {


            if (photoFile != null && photoFile.exists()) {

                // The scan broadcast runs only in multi-select mode; it lets MediaStore index the
                // photo, which fires mediaObserver and loader 2.
                if (selectMode == 1) {

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(photoFile);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // Only a manager created by requestCameraPermission gets the results; the host activity
        // must forward them here.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    public void handleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        if (intent.getExtras() != null) {
            // When extras exist without "image_count", getInt yields 0; selectMode defaults to
            // multi-select.
            selectionLimit = intent.getExtras().getInt("image_count");
            selectMode = intent.getExtras().getInt("selectMode", 1);
        } else {
            selectionLimit = -1;
        }
        pickedIds = intent.getIntegerArrayListExtra("picked_image");
    }

    public void initConfirmBtn() {

        if (iView == null) return;

        // Single-select mode (0) hides the confirm button; otherwise it starts enabled only when
        // ids were preselected.
        if (selectMode == 0) {
            iView.showConfirmBtn(false);
        } else {

            if (pickedIds  != null && !pickedIds.isEmpty()) {
                iView.enableConfirmBtn(true);
            } else {
                iView.enableConfirmBtn(false);
            }
        }
    }

    public void setPhotoFile(File file) {
        this.photoFile = file;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public ImagePickDataLoadHelper getDataLoadHelper() {
        return dataLoadHelper;
    }


    // 以下是dataLoadHelper使用的方法

    long getBucketId() {
        return bucketId;
    }

    void applySelection(Iterator<Integer> iterator) {

        if (iView == null) return;
        iView.setSelection(iterator);
    }

    Iterator<Integer> getSelection() {

        if (iView == null) return null;
        return iView.getSelectedIterator();
    }

    void setGridAdapter(ListAdapter adapter) {

        if (iView == null) return;
        iView.setGridViewAdapter(adapter);
    }

    void setDirectoryAdapter(ListAdapter adapter) {

        if (iView == null) return;
        iView.setDirectoryListAdapter(adapter);
    }

    void loadBucket(BucketAdapter bucketAdapter, int position) {

        if (iView == null) return;
        // Positions past the end are ignored. Example: position 0 holds the "all" entry, so
        // bucketId becomes -1 and loader 1 loads every image.
        if (bucketAdapter.getCount() <= position) return;

        bucketId = ((BucketItem) bucketAdapter.getItem(position)).getId();
        Bundle bucketBundle = new Bundle();
        bucketBundle.putLong("bucket_id", bucketId);
        iView.restartLoader(1, bucketBundle, dataLoadHelper);
        iView.setDirectoryBtnText(((BucketItem) bucketAdapter.getItem(position)).getDisplayName());
    }

    void setDirectoryChecked(int position, boolean checked) {

        if (iView == null) return;
        iView.setDirectoryItemChecked(position, checked);
    }

    void initGridView() {

        if (iView == null) return;

        iView.setUpGridView(selectMode, selectionLimit);

        if (pickedIds != null && !pickedIds.isEmpty()) {
            iView.setSelection(pickedIds.iterator());
        }
    }

    private void openImageDetail(long imageId, boolean previewMode) {

        if (iView == null) return;

        launchImageDetail(imageId, previewMode, iView.getSelectedIterator());
    }

    /**
     * Shared by grid taps, the preview button and the camera flow; imageId -1 leaves out the
     * focused image extra.
     */
    void launchImageDetail(long imageId, boolean preview, Iterator<Integer> iterator) {

        ArrayList<Integer> ids = new ArrayList<Integer>();
        copyIterator(ids, iterator);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        int size = ids.size();
        for (int i = 0; i < size; i++) {

            uris.add(i, ImageUriPathHelper.getImageUriFromId(ids.get(i)));
        }

        Intent intent = new Intent();

        if (imageId != -1) {
            intent.putExtra("image_selected_id", ImageUriPathHelper.getImageUriFromId(imageId));
        }
        intent.putExtra("bucket_id", bucketId);
        intent.putParcelableArrayListExtra("picked_image", uris);
        intent.putExtra("selection_limit", selectionLimit);

        if (preview) intent.putExtra("preview", true);

        if (context instanceof Activity) {
            // Request code 1 ties the detail screen's answer to onActivityResult; a non-Activity
            // context launches nothing.
            Router.startActivityForResult((Activity)context, "/module_mine/ImageDetailActivity", 1, intent.getExtras());
        }
    }

    private void copyIterator(ArrayList<Integer> list, Iterator<Integer> iterator) {
        if (iterator == null) return;
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
    }

    private void takePhoto() {


        // Without camera permission only the request is made; the granted callback just logs, so
        // capture needs another tap.
        if (!PermissionManager.isPermissionGranted(Manifest.permission.CAMERA)) {
            requestCameraPermission();
        } else {

            final Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoDir = new File(photoDirPath);
            if (!photoDir.exists()) {
                photoDir.mkdir();
            }

            // Below Android N a file Uri is passed directly; from N on the file is shared through
            // FileProvider with read permission granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                // The name comes from the current time in milliseconds, and loader 2 later uses it
                // to find the MediaStore row.
                photoFile = new File(photoDirPath, "IMG_" + System.currentTimeMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                iView.startActivityForResult(intent, 9527);
            } else {

                photoFile = new File(photoDirPath, "IMG_" + System.currentTimeMillis() + ".jpg");
                Uri imageUri = null;
                imageUri = FileProvider.getUriForFile(context, "com.vivo.vs.vs_fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                iView.startActivityForResult(intent, 9527);
            }
        }

    }

    private void requestCameraPermission() {

        if (context == null) return;
        // The manager is created lazily and kept so onRequestPermissionsResult can forward results
        // to it.
        if (permissionManager == null) {
            permissionManager = PermissionManager.obtain(context);
        }

        permissionManager
                .permission(new String[]{Manifest.permission.CAMERA})
                .onGranted(new PermissionManager.CallBack() {
                    @Override public void onCallBack(Object o) {

                        List<String> permissions = (List<String>)o;
                        handleGranted(permissions);
                    }

                    void handleGranted(List<String> permissions) {

                        VLog.d("ImagePickPresenter", "Camera permission granted");
                    }
                })
                .onDenied(new PermissionManager.CallBack() {
                    @Override public void onCallBack(Object o) {

                        List<String> permissions = (List<String>)o;
                        handleDenied(permissions);
                    }

                    // On denial the view shows a permission dialog if it is still attached.
                    void handleDenied(List<String> permissions) {

                        VLog.e("ImagePickPresenter", "Camera permission denied");

                        if (iView != null) {
                            iView.showPermissionDialog();
                        }
                    }
                }).start();
    }
}
