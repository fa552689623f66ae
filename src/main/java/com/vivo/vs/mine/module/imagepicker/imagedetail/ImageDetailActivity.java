/*
 * Builds a fixed list of image URIs once in onCreate, either from the picked list or from a
 * MediaStore query, and pages through it with a ViewPager whose adapter reads that list. The
 * picked list is the one piece of state that changes: the check box edits it, and updateViews
 * mirrors it into the check box and the confirm button after every page change or click.
 * finishWith hands it back to the caller. Images are matched by Uri equality, so a picked URI
 * counts as shown only when it equals the one built from the query.
 */
package com.vivo.vs.mine.module.imagepicker.imagedetail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.vs.core.base.ui.BaseActivity;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.module.imagepicker.ImageUriPathHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images one page at a time (route /module_mine/ImageDetailActivity): the picked ones
 * (preview) or those of the folder bucket_id (-1 all), from image_selected_id on. The check box
 * picks or drops the image shown, up to selection_limit; no_change shows them only. Back returns
 * RESULT_OK with picked_image (the picked URIs), the confirm button result 5 (use them now).
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell confirm from
     * back; both carry the same picked_image extra.
     */
    private static final int RESULT_COMMIT = 5;

    /**
     * The pages to show; filled only in onCreate and not changed afterwards, so the pager's count
     * stays fixed.
     */
    private final List<Uri> images = new ArrayList<>();
    /**
     * The URIs picked so far, in pick order; it is non-null after onCreate, and the check box adds
     * to it and removes from it.
     */
    private ArrayList<Uri> picked;
    private int selectionLimit;
    private boolean noChange;
    private ViewPager viewPager;
    private CheckBox checkBox;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_mine_activity_image_detail);
        Intent intent = getIntent();
        picked = intent.getParcelableArrayListExtra("picked_image");
        if (picked == null) {
            picked = new ArrayList<>();
        }
        // Without the extra, the limit equals the number already picked: with 3 picked nothing can
        // be added until one is dropped, after which one can be added again.
        selectionLimit = intent.getIntExtra("selection_limit", picked.size());
        noChange = intent.getBooleanExtra("no_change", false);
        // Preview copies the picked URIs into the pages, so unticking one keeps its page in the
        // pager.
        if (intent.getBooleanExtra("preview", false)) {
            images.addAll(picked);
        } else {
            loadBucket(intent.getLongExtra("bucket_id", -1));
        }
        // The image to open on; it may be null, and it is looked up only after images has been
        // filled.
        Uri selected = intent.getParcelableExtra("image_selected_id");

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        checkBox = (CheckBox) findViewById(R.id.cb_select);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        findViewById(R.id.iv_back).setOnClickListener(this);
        checkBox.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // In no_change mode only the pager and the back button remain.
        checkBox.setVisibility(noChange ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(noChange ? View.GONE : View.VISIBLE);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Keeps the check box and button in step with the page as the user swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews();
            }
        });
        // Index 0 is where the pager starts anyway, and -1 (not found) is skipped, so a URI that
        // is missing from the folder opens the first image.
        if (selected != null && images.indexOf(selected) > 0) {
            viewPager.setCurrentItem(images.indexOf(selected), false);
        }
        // Sets the state for the first page, for which no page-change event fires.
        updateViews();
    }

    /**
     * Adds one URI per MediaStore image, newest modified first; bucketId -1 drops the WHERE clause
     * so that every image is listed, and a null cursor leaves the list empty.
     */
    private void loadBucket(long bucketId) {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                bucketId == -1 ? null : MediaStore.Images.Media.BUCKET_ID + " = ?",
                bucketId == -1 ? null : new String[]{Long.toString(bucketId)},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 0 is _ID, the only column in the projection.
            images.add(ImageUriPathHelper.getImageUriFromId(cursor.getLong(0)));
        }
        cursor.close();
    }

    /**
     * The empty check keeps get from indexing an empty list; the button shows the label followed
     * by the picked count, such as (2), and is disabled at zero.
     */
    private void updateViews() {
        boolean hasImage = !images.isEmpty();
        checkBox.setChecked(hasImage && picked.contains(images.get(viewPager.getCurrentItem())));
        confirmButton.setText(getString(R.string.vs_mine_image_pick_ok) + "(" + picked.size() + ")");
        confirmButton.setEnabled(!picked.isEmpty());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_confirm) {
            finishWith(RESULT_COMMIT);
        } else if (id == R.id.cb_select && !images.isEmpty()) {
            Uri image = images.get(viewPager.getCurrentItem());
            if (picked.contains(image)) {
                picked.remove(image);
            } else if (picked.size() < selectionLimit) {
                picked.add(image);
            } else {
                ToastUtil.showToast(getString(R.string.vs_mine_image_pick_selection_over_limit, selectionLimit));
            }
            updateViews();
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller gets the default canceled result with no
        // data.
        if (noChange) {
            super.onBackPressed();
        } else {
            finishWith(Activity.RESULT_OK);
        }
    }

    /**
     * Sends the picked list back whatever the code, so both back and confirm return the edits made
     * on this screen.
     */
    private void finishWith(int resultCode) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("picked_image", picked);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public int getActivityTag() {
        return 1;
    }

    /**
     * Each page is a new ImageView; that view is itself the key object, which isViewFromObject
     * compares by identity and destroyItem removes.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            Glide.with(ImageDetailActivity.this).load(images.get(position)).fitCenter().into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
