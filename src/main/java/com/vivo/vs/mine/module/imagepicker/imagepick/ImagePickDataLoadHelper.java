/*
 * Loads images from the shared MediaStore for a picker screen and hands the results to
 * ImagePickPresenter. Loader id 0 yields one row per image folder (bucket), id 1 yields image ids
 * of one bucket or of all images, and id 2 finds a just-taken photo by its display name. Finishing
 * loader 0 builds the folder list and selects its first entry through presenter.loadBucket, which
 * restarts loader 1, so the grid always follows a folder reload. The two adapters are created on
 * the first result and then reused.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.module.imagepicker.bean.BucketItem;

import java.util.ArrayList;
import java.util.Iterator;

public class ImagePickDataLoadHelper implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Every result is routed back through this presenter; with it null, onLoadFinished does
     * nothing.
     */
    private final ImagePickPresenter presenter;

    /**
     * Only _ID is read from image rows; the adapter and the presenter work with integer image ids.
     */
    private static final String[] ID_PROJECTION = new String[] {
            MediaStore.Images.Media._ID,
    };

    /**
     * Aliases cover_id and COUNT, together with DATE_MODIFIED, are read by column name in
     * onLoadFinished, so renaming them here breaks the bucket list.
     */
    private static final String[] BUCKET_PROJECTION = new String[] {
            "MAX (" + MediaStore.Images.Media.DATE_MODIFIED + ")AS " + MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media._ID + " AS cover_id",
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            "COUNT(" + MediaStore.Images.Media._ID + ") AS COUNT"
    };

    /**
     * Created on the first loader 1 result; later results only swap its cursor.
     */
    private ImagePickAdapter imagePickAdapter;

    /**
     * Created on the first loader 0 result and registered with the presenter once; later results
     * replace its items.
     */
    private BucketAdapter bucketAdapter;


    ImagePickDataLoadHelper(ImagePickPresenter ps) {
        this.presenter = ps;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        Context context = BaseApplication.getInstance();
        CursorLoader cursorLoader = null;

        // The unbalanced parentheses in the selection are written so that, once the provider wraps
        // the selection in parentheses, the query ends with GROUP BY bucket_id, giving one row per
        // folder with its COUNT and MAX date.
        if (0 == i) {

            // 显示图片选择列表
            cursorLoader = new CursorLoader(
                    context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    BUCKET_PROJECTION,
                    "mime_type LIKE \"image/%\" ) GROUP BY (bucket_id",
                    null,
                    MediaStore.Images.Media.DISPLAY_NAME);
        } else if (1 == i) {

            // A bucket_id of -1 stands for the synthetic "all images" entry made in
            // onLoadFinished.
            long bucketId = bundle.getLong("bucket_id");
            if (bucketId == -1) {

                // 全部媒体
                cursorLoader = new CursorLoader(
                        context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        ID_PROJECTION,
                        null,
                        null,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            } else {

                // 指定Bucket中的图片
                cursorLoader = new CursorLoader(
                        context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        ID_PROJECTION,
                        MediaStore.Images.Media.BUCKET_ID + " = ?",
                        new String[]{ Long.toString(bucketId) },
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            }
        } else if (2 == i) {

            // 拍照之后的图片
            String imageName = bundle.getString("key_display_name");
            // The file name of the camera photo (set by the presenter's media observer) identifies
            // the new MediaStore row.
            cursorLoader = new CursorLoader(
                    context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ID_PROJECTION,
                    MediaStore.Images.Media.DISPLAY_NAME + " = ?",
                    new String[]{ imageName },
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (null == presenter) {
            return;
        }
        if (cursor == null) {
            return;
        }

        // The loader id tells which query this cursor answers, matching the branches of
        // onCreateLoader.
        int id = loader.getId();

        if (1 == id) {

            if (imagePickAdapter == null) {

                imagePickAdapter = new ImagePickAdapter(BaseApplication.getInstance(), cursor);
                imagePickAdapter.setOnTakePictureItemClickListener(presenter);

                // Only the "all images" view (bucket -1) turns setShowCantBeSelected on, on first
                // creation and on each later reload.
                if (presenter.getBucketId() == -1) {
                    imagePickAdapter.setShowCantBeSelected(true);
                } else {
                    imagePickAdapter.setShowCantBeSelected(false);
                }


                presenter.setGridAdapter(imagePickAdapter);
                // initGridView runs after the adapter is set, since it sets up the grid and
                // applies any preselected ids.
                presenter.initGridView();

            } else {

                if (presenter.getBucketId() == -1) {
                    imagePickAdapter.setShowCantBeSelected(true);
                } else {
                    imagePickAdapter.setShowCantBeSelected(false);
                }

                imagePickAdapter.changeCursor(cursor);
            }
        } else if (0 == id) {

            // 显示图片选择列表使用的东西
            ArrayList<BucketItem> list = new ArrayList<BucketItem>();
            list.clear();

            // The "all images" entry always sits at position 0 with id -1; its count and cover
            // come from the real buckets below.
            final BucketItem all = new BucketItem();
            // 全部媒体的bucketItem
            all.setId(-1);
            all.setDisplayName(BaseApplication.getInstance().getString(R.string.vs_mine_image_pick_all_image));
            all.setCount(0);
            list.add(all);

            if (cursor.getCount() > 0) {

                // Starts at 0, so a bucket becomes the cover source only if its date is above 0;
                // if none is, the cover id stays 0.
                int max_date = 0;
                int cover_id = 0;

                cursor.moveToFirst();
                do {
                    BucketItem item = new BucketItem();

                    long bucketId = cursor.getLong((cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                    String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    int count = cursor.getInt(cursor.getColumnIndex("COUNT"));
                    int coverId = cursor.getInt(cursor.getColumnIndex("cover_id"));
                    int date = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

                    item.setId(bucketId);
                    item.setDisplayName(bucketDisplayName);

                    item.setCount(count);
                    item.setCoverImageId(coverId);

                    // Example: buckets with counts 3 and 5 give the "all" entry a count of 8.
                    all.setCount(all.getCount() + item.getCount());

                    // Example: dates 100 then 200 make the second bucket's cover the cover of
                    // "all"; on equal dates the earlier bucket keeps it.
                    if (max_date < date) {
                        cover_id = item.getCoverImageId();
                        max_date = date;
                    }
                    list.add(item);
                } while(cursor.moveToNext());

                all.setCoverImageId(cover_id);
            }

            if (bucketAdapter == null) {
                bucketAdapter = new BucketAdapter(BaseApplication.getInstance());
                presenter.setDirectoryAdapter(bucketAdapter);
            }

            bucketAdapter.setDatas(list);

            // Selecting position 0 makes each folder reload return the grid to all images.
            presenter.setDirectoryChecked(0, true);
            presenter.loadBucket(bucketAdapter, 0);
        } else if (2 == id) {

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                // Only the first match is used when several images share the display name.
                int pickedId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                ArrayList<Integer> selectedIds = new ArrayList<Integer>();
                Iterator<Integer> iterator = presenter.getSelection();
                while(iterator.hasNext()) {
                    selectedIds.add(iterator.next());
                }
                // The new photo is appended after the current selection, so it is selected as well
                // as shown.
                selectedIds.add(pickedId);

                presenter.applySelection(selectedIds.iterator());

                // Opens the detail screen in preview mode with the combined selection and the new
                // photo as the current image.
                presenter.launchImageDetail(pickedId, true, selectedIds.iterator());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
