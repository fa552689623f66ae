/*
 * Shows picked images as a horizontal row of ImagePreviewImage thumbnails followed by an add
 * button, with a count description underneath. addPickedImages, onRemove and clearAllImages keep
 * the row of views in step with the lists held by ImagePanelController, refresh the description
 * and notify the OnSelectedImagesChangedListener. Tapping the add button checks storage
 * permission, requesting it through PermissionManager when missing, and otherwise opens the picker
 * activity; tapping a thumbnail opens a detail preview of all images. The host activity passes
 * permission results in through onRequestPermissionsResult. maxImageCount stays 0 until
 * setMaxImageCount sets it, and it drives both the description and when the add button is hidden
 * or restored.
 */
package com.vivo.vs.mine.module.imagepicker.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vivo.ic.VLog;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.utils.permission.PermissionManager;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.module.imagepicker.DisplayImageOptions;
import com.vivo.vs.mine.module.imagepicker.ImagePanelController;
import com.vivo.vs.mine.module.imagepicker.ImagePreviewImage;
import com.vivo.vs.mine.module.imagepicker.ImagePreviewPanelInterface;

import java.util.ArrayList;
import java.util.List;

public class ImagePickedContainerView extends LinearLayout implements View.OnClickListener, ImagePreviewPanelInterface {

    private Context context;
    private HorizontalScrollView scrollView;
    private LinearLayout imageContainer;
    private TextView descriptionText;
    private ImageView addImageButton;
    private ImagePanelController panelController;
    private DisplayImageOptions displayOptions;
    /**
     * Upper bound on thumbnails: the description reports the remaining slots as maxImageCount
     * minus the preview count, and the add button is dropped once the row holds this many
     * thumbnails.
     */
    private int maxImageCount = 0;
    /**
     * Set true after images are added and false after a removal; the scroll view's layout listener
     * reads it to decide whether to jump toward the end of the row.
     */
    private boolean needScrollToEnd;
    /**
     * Pixel width of one slot in the row, used only to compute the scroll offset; it is the same
     * dimension as the add button's width.
     */
    private int itemWidth;

    private OnSelectedImagesChangedListener selectedImagesListener;
    private CustomDialog permissionDialog;
    private PermissionManager permissionManager;

    public ImagePickedContainerView(Context context) {
        this(context, null);
    }

    public ImagePickedContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePickedContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        this.context = context;
        panelController = new ImagePanelController();
        itemWidth = getResources().getDimensionPixelSize(R.dimen.vs_base_size_110);

        int overrideWidth = getResources().getDimensionPixelSize(R.dimen.vs_base_size_87);
        int overrideHeight = getResources().getDimensionPixelSize(R.dimen.vs_base_size_120);
        // Thumbnails are decoded at a fixed override size, with the memory cache left on and every
        // result kept in the disk cache.
        displayOptions = new DisplayImageOptions.Builder()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(overrideWidth, overrideHeight).build();

        LayoutParams scrollViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scrollViewLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.vs_base_size_20);
        scrollView = new HorizontalScrollView(this.context);
        scrollView.setLayoutParams(scrollViewLayoutParams);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // This runs on every layout change of the scroll view while the flag is set. For
                // example, with 5 preview images point becomes 2 and the offset is 2 * itemWidth +
                // itemWidth / 2, two and a half slots; with 3 or fewer images point stays 0 and
                // the offset is half a slot.
                if (needScrollToEnd) {
                    int point = 0;
                    if (getPreviewImageCount() - 3 > 0) {
                        point = getPreviewImageCount() - 3;
                    } 
                    point=point * itemWidth + itemWidth / 2;
                    scrollView.scrollTo(point,0);
                }

            }
        });

        LinearLayout.LayoutParams imageContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageContainer = new LinearLayout(this.context);
        imageContainer.setOrientation(LinearLayout.HORIZONTAL);
        imageContainer.setGravity(Gravity.CENTER_VERTICAL);
        imageContainer.setLayoutParams(imageContainerLayoutParams);

        // Zero height with weight 1 lets the description take whatever vertical space the scroll
        // view leaves in this vertical layout.
        LayoutParams descriptionTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        descriptionTextViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        descriptionTextViewLayoutParams.weight = 1;
        descriptionText = new TextView(this.context);
        descriptionText.setGravity(Gravity.CENTER);
        descriptionText.setLayoutParams(descriptionTextViewLayoutParams);
        descriptionText.setTextColor(this.context.getResources().getColor(R.color.vs_bg_ffaaaaaa));

        // The add button uses the same width as itemWidth, so the scroll arithmetic can treat it
        // as one slot.
        int addImageButtonWidth = getResources().getDimensionPixelSize(R.dimen.vs_base_size_110);
        int addImageButtonHeight = getResources().getDimensionPixelSize(R.dimen.vs_base_size_145);
        LinearLayout.LayoutParams addImageButtonLayoutParams = new LinearLayout.LayoutParams(addImageButtonWidth, addImageButtonHeight);
        addImageButton = new ImageView(this.context);
        addImageButton.setImageResource(R.drawable.vs_mine_report_pick_bg);
        addImageButton.setOnClickListener(this);
        addImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addImageButton.setLayoutParams(addImageButtonLayoutParams);

        // The add button starts as the row's only child and is kept last, so new thumbnails are
        // inserted in front of it.
        imageContainer.addView(addImageButton);
        scrollView.addView(imageContainer);
        addView(scrollView);
        addView(descriptionText);
    }

    public void addPickedImages(ArrayList<Uri> imageUris) {
        // A null or empty list returns before the controller, the views or the listener are
        // touched.
        if (null == imageUris || imageUris.isEmpty()) return;
        panelController.addPickedImages(imageUris);
        ImagePreviewImage imagePreviewImage;
        for (Uri image : imageUris) {
            imagePreviewImage = new ImagePreviewImage(context);
            imagePreviewImage.setImage(image, displayOptions);
            imagePreviewImage.setOnClickListener(this);
            // While the add button is the last child, index childCount - 1 places each new
            // thumbnail just before it, keeping images in the order given.
            imageContainer.addView(imagePreviewImage, imageContainer.getChildCount() - 1);
        }
        // Equality means maxImageCount thumbnails plus the button. For example, with a maximum of
        // 3, adding the third image gives 4 children and the button is removed.
        if (imageContainer.getChildCount() == maxImageCount + 1) {
            imageContainer.removeView(addImageButton);
        }
        // The string receives the preview count and the remaining slots; with 2 images and a
        // maximum of 5 these are 2 and 3.
        String text = context.getString(R.string.vs_mine_report_preview_description, panelController.getPreviewImageCount(), maxImageCount - panelController.getPreviewImageCount());
        descriptionText.setText(text);
        // Arms the layout listener so the next layout pass scrolls toward the newly added
        // thumbnails.
        needScrollToEnd = true;

        if (selectedImagesListener != null) {
            selectedImagesListener.onSelectedImagesChanged();
        }
    }

    public ArrayList<String> getPreviewImagesPath() {
        return panelController.getPreviewImagesPath();
    }

    public ArrayList<Integer> getPreviewImagesId() {
        return panelController.getPreviewImagesId();
    }
    
    public int getPreviewImageCount() {
        return panelController.getPreviewImageCount();
    }
    
    public ArrayList<Uri> getNetWorkImagesUri(){
        return panelController.getNetworkImagesUri();
    }

    public void clearAllImages() {
        // Resets the row to just the add button before clearing the controller. needScrollToEnd is
        // left as it was.
        imageContainer.removeAllViews();
        imageContainer.addView(addImageButton);
        panelController.clearAllImages();
        String description = context.getString(R.string.vs_mine_report_preview_description, panelController.getPreviewImageCount(), maxImageCount - panelController.getPreviewImageCount());
        descriptionText.setText(description);
        if (selectedImagesListener != null) {
            selectedImagesListener.onSelectedImagesChanged();
        }
    }

    /**
     * Only the controller's order changes here; the thumbnail views in the row are not moved.
     */
    public void onSortChanged(int fromPosition, int toPosition) {
        panelController.onSortChanged(fromPosition, toPosition);
    }

    /**
     * position indexes both the controller's list and the row's children. Auto-scroll is switched
     * off first so that the relayout after removal does not jump the row.
     */
    public void onRemove(int position) {
        needScrollToEnd = false;
        panelController.onRemove(position);
        imageContainer.removeViewAt(position);

        // Restores the add button after a full row loses one image. For example, with a maximum of
        // 3, a full row has 3 thumbnails and no button; removing one leaves 2 children, which
        // equals 3 - 1, and the last child is a thumbnail, so the button is appended.
        if (imageContainer.getChildCount() == maxImageCount - 1 && imageContainer.getChildAt(imageContainer.getChildCount() - 1) != addImageButton) {
            imageContainer.addView(addImageButton);
        }
        String text = context.getString(R.string.vs_mine_report_preview_description, panelController.getPreviewImageCount(), maxImageCount - panelController.getPreviewImageCount());
        descriptionText.setText(text);
        if (selectedImagesListener != null) {
            selectedImagesListener.onSelectedImagesChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.cancel();
        }
    }

    /**
     * Only the stored limit and the description change; the add button is not added or removed
     * here.
     */
    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
        String text = context.getString(R.string.vs_mine_report_preview_description, panelController.getPreviewImageCount(), this.maxImageCount - panelController.getPreviewImageCount());
        descriptionText.setText(text);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are ignored before any branch runs.
        if(ProhibitFastClickUtils.isFastClick()){
            return;
        }
        // The add button is the ImageView this view creates, and this branch handles every view of
        // that type.
        if (view instanceof ImageView) {
            if (context instanceof Activity) {
                // When read permission is missing the request is started and the tap ends. The
                // granted callback only logs, so the user has to tap again to open the picker.
                if (!PermissionManager.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionRequest();
                    return;
                }
                Intent intent = new Intent();
                // The picker receives the remaining capacity, which is the maximum minus the
                // network images, along with the ids of the images already previewed.
                intent.putExtra("image_count", maxImageCount - panelController.getNetImageCount());
                intent.putIntegerArrayListExtra("picked_image", panelController.getPreviewImagesId());
                // Request code 0 separates the picker result from the detail screen, which uses 1.
                // The settings screen opened from the permission dialog also uses 1.
                Router.startActivityForResult((Activity) context, "/module_mine/ImagePickActivity", 0, intent.getExtras());
            }
            return;
        }

        if (view instanceof ImagePreviewImage) {
            // The row lists network images first, then local previews. With 2 network images,
            // tapping index 3 selects preview-list entry 1.
            int selectedIndex = indexOfPreviewChild(view);
            if (selectedIndex < 0) {
                return;
            }
            Uri selectedImageUri;
            if (selectedIndex < panelController.getNetImageCount()) {
                selectedImageUri = panelController.getNetworkImagesUri().get(selectedIndex);
            } else {
                selectedImageUri = panelController.getPreviewImagesUri().get(selectedIndex - panelController.getNetImageCount());
            }
            if (context instanceof Activity) {
                // The list is built in the same order as the row, network images first, so the
                // selected Uri can be found within it.
                List<Uri> pickedImageUri = new ArrayList<>();
                pickedImageUri.addAll(panelController.getNetworkImagesUri());
                pickedImageUri.addAll(panelController.getPreviewImagesUri());
                Intent intent = new Intent();
                intent.putExtra("image_selected_id", selectedImageUri);
                intent.putExtra("bucket_id", -1L);
                // The cast holds because pickedImageUri was created as an ArrayList and Uri is
                // Parcelable.
                intent.putParcelableArrayListExtra("picked_image", (ArrayList<? extends Parcelable>) pickedImageUri);
                intent.putExtra("selection_limit", maxImageCount);
                intent.putExtra("preview", true);
                intent.putExtra("no_change", true);
                Router.startActivityForResult((Activity) context, "/module_mine/ImageDetailActivity", 1, intent.getExtras());
            }
        }
    }

    /**
     * Finds the tapped view by identity among the row's children and returns -1 if it is no longer
     * in the row.
     */
    private int indexOfPreviewChild(View view) {
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            if (imageContainer.getChildAt(i) == view) {
                return i;
            }
        }
        return -1;
    }

    public void setOnSelectedImagesChangedListener(OnSelectedImagesChangedListener listener) {
        this.selectedImagesListener = listener;
    }


    public interface OnSelectedImagesChangedListener {
        void onSelectedImagesChanged();
    }

    /**
     * Results are ignored until permissionRequest has created the manager.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void permissionRequest() {
        if (imageContainer == null) return;
        // The manager is created on first use and reused, so results forwarded later reach the
        // same instance that made the request.
        if (permissionManager == null) {
            permissionManager = PermissionManager.obtain(context);
        }
        // Both read and write storage are requested, although onClick checks only read access.
        permissionManager.permission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .onGranted(new PermissionManager.CallBack() {
                    @Override
                    public void onCallBack(Object data) {
                        // The callback payload is cast to the list of granted permission names;
                        // this branch only logs.
                        List<String> permissions = (List<String>) data;
                        logStoragePermissionGranted(permissions);
                    }
                    private void logStoragePermissionGranted(List<String> permissions) {
                        if (permissions == null) return;
                        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            VLog.d("ImagePickedContainerView", "storage permission granted");
                        }
                    }
                })
                .onDenied(new PermissionManager.CallBack() {
                    @Override
                    public void onCallBack(Object data) {
                        List<String> permissions = (List<String>) data;
                        showStoragePermissionDialog(permissions);
                    }
                    private void showStoragePermissionDialog(List<String> permissions) {
                        if (permissions == null) return;
                        // The dialog appears when either storage permission is denied. A dialog
                        // already on screen is dismissed and then shown again, and it is built
                        // only once and reused.
                        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                                || permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            if (permissionDialog == null) {
                                permissionDialog = new CustomDialog.Builder(getContext())
                                        .setTitle(getContext().getString(R.string.vs_prompt))
                                        .setMessage(getContext().getString(R.string.vs_permissions_storage_error))
                                        .setNegativeButton(getContext().getString(R.string.vs_constant_canncel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                permissionDialog.dismiss();
                                            }
                                        })
                                        .setPositiveButton(getContext().getString(R.string.vs_go_setting), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens this app's details page in system settings.
                                                // The cast requires the view's context to be an
                                                // Activity, which onClick checks before calling
                                                // permissionRequest.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                                intent.setData(uri);
                                                ((Activity) context).startActivityForResult(intent, 1);
                                                permissionDialog.dismiss();
                                            }
                                        }).create();
                            }
                            permissionDialog.show();
                        }
                    }
                })
                .start();
    }
}
