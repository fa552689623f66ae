/*
 * Builds one thumbnail tile for the picked-image panel: a fixed-size frame with a center-cropped
 * image and a remove icon in its top-right corner. setImage loads a Uri into the image through
 * Glide, using the settings from a DisplayImageOptions. Tapping the remove icon walks up the view
 * tree to the enclosing ImagePickedContainerView and passes it this tile's index within its direct
 * parent.
 */
package com.vivo.vs.mine.module.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.module.imagepicker.widget.ImagePickedContainerView;

public class ImagePreviewImage extends FrameLayout {

    private ImageView imageView;
    private ImageView removeIndicator;
    private Context context;

    public ImagePreviewImage(Context context) {
        super(context);
        this.context = context;
        // Sizes come from dimension resources in pixels; the image is smaller than the frame,
        // which leaves room for the remove icon at the corner.
        int containerWidth = getResources().getDimensionPixelSize(R.dimen.vs_base_size_110);
        int containerHeight = getResources().getDimensionPixelSize(R.dimen.vs_base_size_145);
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.vs_base_size_87);
        int imageHeight = getResources().getDimensionPixelSize(R.dimen.vs_base_size_120);

        // Uses LinearLayout params, so the tile expects a LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(containerWidth, containerHeight));

        imageView = new ImageView(this.context);
        LayoutParams imageParams = new LayoutParams(imageWidth, imageHeight, Gravity.CENTER);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, imageParams);

        removeIndicator = new ImageView(this.context);
        removeIndicator.setImageResource(R.drawable.vs_mine_report_preview_remove_indicator);

        removeIndicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup vp = (ViewGroup) getParent();
                // Climbs the ancestors until it finds the container, so the tile must sit inside
                // an ImagePickedContainerView for this walk to end.
                while (!(vp instanceof ImagePickedContainerView)) {
                    vp = (ViewGroup) vp.getParent();
                }
                // The index is counted among the immediate parent's children, which need not be
                // the container found above.
                int index = ((ViewGroup) getParent()).indexOfChild(ImagePreviewImage.this);
                ((ImagePickedContainerView) vp).onRemove(index);
            }
        });
        LayoutParams removeIndicatorParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        addView(removeIndicator,removeIndicatorParams);
    }

    public void setImage(Uri uri, DisplayImageOptions options) {
        // Loads by the Uri's string form; the cache strategy and size come straight from options,
        // so options must not be null.
        Glide.with(getContext()).load(uri.toString())
                .skipMemoryCache(options.isSkipMemoryCache())
                .diskCacheStrategy(options.getDiskCacheStrategy())
                .override(options.getOverrideWidth(), options.getOverrideHeight())
                .into(imageView);
    }

}
