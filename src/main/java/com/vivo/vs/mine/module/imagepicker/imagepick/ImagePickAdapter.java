/*
 * Maps grid positions onto cursor rows, shifted by one while the camera cell is shown: position 0
 * is then the camera cell and position p shows cursor row p-1. Every position-based method goes
 * through canBeSelected and offset, so the shift is applied the same way everywhere.
 * MultiSelectionAdapter asks canBeSelected through ItemCanBeSelectedInterface and gives the camera
 * cell no check box.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.module.imagepicker.ImageUriPathHelper;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.ItemCanBeSelectedInterface;

/**
 * The picker's grid: the images of a cursor of MediaStore ids. With showCantBeSelected (the
 * "all images" folder) a camera cell comes first; it takes a photo and cannot be selected.
 */
public class ImagePickAdapter extends CursorAdapter implements ItemCanBeSelectedInterface {

    /**
     * Whether the camera cell leads the grid; changing it notifies observers, because every
     * position moves.
     */
    private boolean showCantBeSelected;
    private OnTakePictureItemClickListener onTakePictureItemClickListener;

    public ImagePickAdapter(Context context, Cursor cursor) {
        // false turns off auto-requery, so the adapter does not refresh the cursor on its own when
        // the content changes.
        super(context, cursor, false);
    }

    public void setOnTakePictureItemClickListener(OnTakePictureItemClickListener listener) {
        this.onTakePictureItemClickListener = listener;
    }

    @Override
    public boolean getShowCantBeSelected() {
        return showCantBeSelected;
    }

    @Override
    public void setShowCantBeSelected(boolean show) {
        if (showCantBeSelected != show) {
            showCantBeSelected = show;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean canBeSelected(int position) {
        return !(showCantBeSelected && position == 0);
    }

    /**
     * 1 while the camera cell is shown, otherwise 0; for example, with 10 rows getCount returns 11
     * and position 5 reads row 4.
     */
    private int offset() {
        return showCantBeSelected ? 1 : 0;
    }

    @Override
    public int getCount() {
        return super.getCount() + offset();
    }

    @Override
    public Object getItem(int position) {
        // The camera cell has no cursor row, so getItem gives null and getItemId gives -1 for it.
        return canBeSelected(position) ? super.getItem(position - offset()) : null;
    }

    @Override
    public long getItemId(int position) {
        return canBeSelected(position) ? super.getItemId(position - offset()) : -1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycling apart, so a camera cell is handed back only for position 0
        // and a photo cell only for rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return canBeSelected(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (canBeSelected(position)) {
            return super.getView(position - offset(), convertView, parent);
        }
        // A recycled camera cell is fully reset, listener included, so it always calls the
        // listener that is current at bind time.
        ImageView camera = convertView instanceof ImageView ? (ImageView) convertView : cell(parent.getContext());
        camera.setScaleType(ImageView.ScaleType.CENTER);
        camera.setImageResource(R.drawable.vs_album_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTakePictureItemClickListener != null) {
                    onTakePictureItemClickListener.onTakePicture();
                }
            }
        });
        return camera;
    }

    /**
     * A cell of fixed height that fills the column width, used for both camera and photo cells.
     */
    private static ImageView cell(Context context) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.vs_base_size_87)));
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ImageView view = cell(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The _ID column is looked up by name, so the cursor must include it.
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        Glide.with(context).load(ImageUriPathHelper.getImageUriFromId(id)).centerCrop().into((ImageView) view);
    }

    public interface OnTakePictureItemClickListener {
        void onTakePicture();
    }
}
