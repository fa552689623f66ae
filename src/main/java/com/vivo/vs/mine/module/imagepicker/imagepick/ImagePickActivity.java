/*
 * A thin view for an MVP screen: ImagePickPresenter holds the logic, and this activity finds
 * widgets, routes events to the presenter and carries out the presenter's calls through
 * IImagePickView. bindView stores the widgets that init and every view method use, so it has to
 * run first. init makes the presenter the listener for every click, the folder list, the touch
 * mask, storage mount changes and MediaStore image changes, then starts loader 0 with the
 * presenter's loader callbacks. The registered flag pairs that registration with the release in
 * onDestroy.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick;

import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.vs.core.base.ui.BaseMVPActivity;
import com.vivo.vs.core.widget.customdialog.CustomDialog;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.widget.MultiSelectionGridView;
import com.vivo.vs.mine.module.imagepicker.widget.EatTouchEventView;

import java.util.Iterator;

/**
 * Picks images of the device (route /module_mine/ImagePickActivity). Extras: image_count (the
 * most that may be picked), selectMode (0 single, 1 multi), picked_image (the MediaStore ids
 * picked before). Returns RESULT_OK with picked_image, an ImagePickResultBean of content URIs.
 */
public class ImagePickActivity extends BaseMVPActivity<ImagePickPresenter> implements IImagePickView {

    /**
     * The image grid; it holds the selection that the presenter reads and writes through
     * getSelectedIterator and setSelection.
     */
    private MultiSelectionGridView gridView;
    private ListView directoryList;
    /**
     * The layer shown together with the folder list; it passes touches to the presenter, and its
     * visibility also decides the list's.
     */
    private EatTouchEventView directoryMask;
    private TextView directoryButton;
    private TextView previewButton;
    private TextView confirmButton;
    private View noSdCardView;
    /**
     * True only between registration in init and onDestroy, so onDestroy never unregisters a
     * receiver or observer that was not registered.
     */
    private boolean registered;

    @Override
    protected int provideContentViewId() {
        return R.layout.vs_mine_activity_image_pick;
    }

    @Override
    protected ImagePickPresenter getPresenter() {
        // The presenter gets the activity both as its context and as its IImagePickView.
        return new ImagePickPresenter(this, this);
    }

    @Override
    public void bindView() {
        gridView = (MultiSelectionGridView) findViewById(R.id.grid_view);
        directoryList = (ListView) findViewById(R.id.lv_directory);
        directoryMask = (EatTouchEventView) findViewById(R.id.directory_mask);
        directoryButton = (TextView) findViewById(R.id.directory_btn);
        previewButton = (TextView) findViewById(R.id.preview_btn);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        noSdCardView = findViewById(R.id.tv_no_sdcard);
    }

    @Override
    public void init() {
        directoryButton.setOnClickListener(presenter);
        previewButton.setOnClickListener(presenter);
        confirmButton.setOnClickListener(presenter);
        findViewById(R.id.iv_back).setOnClickListener(presenter);
        directoryMask.setEatTouchEvent(presenter);
        directoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        directoryList.setOnItemClickListener(presenter);
        // The launch intent reaches the presenter before the confirm button is set up and before
        // the loader starts.
        presenter.handleIntent(getIntent());
        presenter.initConfirmBtn();

        // Mount and unmount broadcasts carry a file: data URI, and a filter without a data scheme
        // matches only intents that have no data, so the scheme is needed for them to arrive.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        registerReceiver(presenter.getMediaStateListener(), filter);
        // true also reports changes to each single image URI below the collection, so an added or
        // deleted photo reaches the presenter's observer.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, presenter.getObserver());
        registered = true;
        // Broadcasts report only later changes, so the current storage state sets how the no-card
        // view first appears.
        showNoSDCard(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
        // Loader 0 with no args: initLoader reuses a loader with that id if one exists, while
        // restartLoader below replaces it with new args.
        getLoaderManager().initLoader(0, null, presenter.getDataLoadHelper());
    }

    @Override
    protected void onDestroy() {
        if (registered) {
            registered = false;
            unregisterReceiver(presenter.getMediaStateListener());
            getContentResolver().unregisterContentObserver(presenter.getObserver());
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed on after the base class has handled it, so the presenter sees the results of
        // activities it started.
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on after the base class, so the presenter decides what a granted or denied
        // permission leads to.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showNoSDCard(boolean show) {
        noSdCardView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void restartLoader(int id, Bundle args, LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        getLoaderManager().restartLoader(id, args, callbacks);
    }

    @Override
    public int getSelectedCount() {
        return gridView.getSelectedCount();
    }

    @Override
    public Iterator<Integer> getSelectedIterator() {
        return gridView.getAdapter() == null ? null : gridView.getSelectedIterator();
    }

    @Override
    public void setSelection(Iterator<Integer> iterator) {
        gridView.setSelection(iterator);
    }

    @Override
    public void toggleDirectoryListVisibility() {
        // The mask's state decides the new visibility, and the list always takes the same value,
        // so the two never differ.
        int visibility = directoryMask.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        directoryMask.setVisibility(visibility);
        directoryList.setVisibility(visibility);
    }

    @Override
    public void setPreviewBtnText(String text) {
        previewButton.setText(text);
    }

    @Override
    public void showPreviewBtn(boolean show) {
        // INVISIBLE keeps the preview button's space in the bar, while the confirm button
        // collapses with GONE.
        previewButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void enableConfirmBtn(boolean enable) {
        confirmButton.setEnabled(enable);
    }

    @Override
    public void setConfirmBtnText(String text) {
        confirmButton.setText(text);
    }

    @Override
    public void showConfirmBtn(boolean show) {
        confirmButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setGridViewAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    @Override
    public void setDirectoryListAdapter(ListAdapter adapter) {
        directoryList.setAdapter(adapter);
    }

    @Override
    public void setDirectoryBtnText(String text) {
        directoryButton.setText(text);
    }

    @Override
    public void setDirectoryItemChecked(int position, boolean checked) {
        directoryList.setItemChecked(position, checked);
    }

    @Override
    public void setUpGridView(int mode, int limit) {
        // Gives the mode and limit to the grid, and routes its over-limit warnings, selection
        // changes and cell taps to the presenter.
        gridView.setMultiSelectionMode(mode);
        gridView.setSelectionLimit(limit, presenter);
        gridView.setOnSelectionChangedListener(presenter);
        gridView.setOnItemClickListener(presenter);
    }

    @Override
    public void showPermissionDialog() {
        // Cancel only closes the dialog; the other button opens this app's page in the system
        // settings, where its permissions can be changed.
        new CustomDialog.Builder(this)
                .setTitle(getString(R.string.vs_prompt))
                .setMessage(getString(R.string.vs_mine_image_pick_camera_permission))
                .setNegativeButton(R.string.vs_constant_canncel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.vs_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                }).create().show();
    }

    @Override
    public int getActivityTag() {
        return 1;
    }
}
