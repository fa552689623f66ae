/*
 * The contract through which the presenter drives the picker screen: it sets button texts and
 * visibility, swaps the grid and folder adapters, restarts loaders, and reads or replaces the
 * selection. setResult, finish and startActivityForResult let the presenter end the screen or open
 * another one without holding the activity type.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick;

import android.app.LoaderManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.vivo.vs.core.base.ui.BaseView;

import java.util.Iterator;

/**
 * The image picker screen as its presenter drives it. Selections are MediaStore image ids.
 */
public interface IImagePickView extends BaseView {

    void showNoSDCard(boolean show);

    void restartLoader(int id, Bundle args, LoaderManager.LoaderCallbacks<Cursor> callbacks);

    int getSelectedCount();

    /**
     * The activity's implementation returns null while the grid has no adapter, so callers check
     * for null before iterating.
     */
    Iterator<Integer> getSelectedIterator();

    void setSelection(Iterator<Integer> iterator);

    void toggleDirectoryListVisibility();

    void setPreviewBtnText(String text);

    void showPreviewBtn(boolean show);

    void enableConfirmBtn(boolean enable);

    void setConfirmBtnText(String text);

    void showConfirmBtn(boolean show);

    void setGridViewAdapter(ListAdapter adapter);

    void setDirectoryListAdapter(ListAdapter adapter);

    void setDirectoryBtnText(String text);

    void setDirectoryItemChecked(int position, boolean checked);

    /**
     * In the activity, the grid also gets the presenter as its over-limit, selection and
     * item-click listener here.
     */
    void setUpGridView(int mode, int limit);

    void showPermissionDialog();

    void setResult(int resultCode, Intent data);

    void finish();

    void startActivityForResult(Intent intent, int requestCode);
}
