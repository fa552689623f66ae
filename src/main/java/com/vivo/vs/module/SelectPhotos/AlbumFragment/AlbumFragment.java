/*
 * Shows a grid of photo items that arrive through the fragment arguments. They are sorted once and
 * copied into a PhotoAdapter. Tapping the camera cell starts an image capture into a new file.
 * Tapping a photo, or returning from a successful capture, opens HeadPhotoCropActivity with the
 * image path under "crop_url". Create the fragment through newInstance, because initData reads
 * those arguments. Call updatePhotos only after initData, because initData creates the adapter.
 */
package com.vivo.vs.module.SelectPhotos.AlbumFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vivo.vs.R;
import com.vivo.vs.base.BaseMVPFragment;
import com.vivo.vs.bean.PhotoItemBean;
import com.vivo.vs.module.SelectPhotos.HeadPhotoCrop.HeadPhotoCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.aj;
import unnamed.BasePresenter;
import unnamed.AlbumPresenter;
import unnamed.AlbumView;
import unnamed.ScreenUtil;
import unnamed.GameFileUtil;

/**
 * The type Album fragment.
 */
public class AlbumFragment extends BaseMVPFragment implements AlbumView {
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter, so a subclass can supply a different
        // AlbumPresenter without overriding this method.
        return newPresenter();
    }

    /**
     * New presenter.
     *
     * @return the album presenter
     */
    protected AlbumPresenter newPresenter() {
        return new AlbumPresenter(getContext(), this);
    }

    private int pos;
    private int toTag;
    /**
     * Carries the capture target from openCamera to onActivityResult, so the result handler knows
     * which file the camera wrote. It stays null until the camera is first opened.
     */
    private File cameraFile;
    private boolean isVideoAlbum;
    /**
     * The Albums.
     */
    @BindView(R.id.albums)
    GridView albums;
    /**
     * The Adapter.
     */
    private PhotoAdapter adapter;

    @Override
    public void initData() {
        // Reads the keys that newInstance writes, and the cast expects the ArrayList of
        // PhotoItemBean stored there.
        final ArrayList<PhotoItemBean> photos = (ArrayList<PhotoItemBean>) getArguments().getSerializable("photos");
        pos = getArguments().getInt("pos");
        toTag = getArguments().getInt("toTag");
        isVideoAlbum = getArguments().getBoolean("isVideoAlbum");
        // Sorts in place by PhotoItemBean's own ordering before the adapter copies the list.
        // updatePhotos does not sort, so later lists show in the order given.
        Collections.sort(photos);
        // The listener is set before the adapter exists but reads the adapter field only when a
        // click arrives. Its pos parameter is the tapped position and hides the pos field.
        albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                final PhotoItemBean item = (PhotoItemBean) adapter.getItem(pos);
                if (item.isCamera()) {
                    openCamera();
                } else {
                    Intent intent = new Intent(getActivity(), HeadPhotoCropActivity.class);
                    // "crop_url" is the key HeadPhotoCropActivity reads to find the image path.
                    intent.putExtra("crop_url", item.getImageUri());
                    getActivity().startActivity(intent);
                }
            }
        });
        adapter = new PhotoAdapter();
        albums.setAdapter(adapter);
        // replaceItems copies the entries into the adapter's own list. Later changes to photos
        // show only after another replace.
        adapter.replaceItems(photos);
    }

    /**
     * New instance album fragment.
     *
     * @param photoItems the photo items
     * @param pos        the pos
     * @param toTag      the to tag
     * @param isVideo    the is video
     * @return the album fragment
     */
    public static AlbumFragment newInstance(ArrayList<PhotoItemBean> photoItems, int pos, int toTag, boolean isVideo) {
        final AlbumFragment fragment = new AlbumFragment();
        final Bundle bundle = new Bundle();
        // These keys must match the ones initData reads.
        bundle.putSerializable("photos", photoItems);
        bundle.putInt("pos", pos);
        bundle.putInt("toTag", toTag);
        bundle.putBoolean("isVideoAlbum", isVideo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Update photos.
     *
     * @param photos the photos
     * @param position  the index
     */
    public void updatePhotos(ArrayList<PhotoItemBean> photos, int position) {
        // The adapter is created in initData, so this must not run before it.
        adapter.replaceItems(photos);
        this.pos = position;
    }

    private void openCamera() {
        // The file lives in the capture directory and is named by the current millisecond, with no
        // extension, so each tap gets a fresh name.
        cameraFile = new File(GameFileUtil.getCameraStorage().getCaptureDir(), System.currentTimeMillis() + "");
        // EXTRA_OUTPUT tells the camera app to write the full image to cameraFile.
        // onActivityResult looks only at the result code.
        startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE").putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled captures are ignored.
        if (resultCode == -1) {
            // "mounted" is the Environment.MEDIA_MOUNTED state. Without it, a toast shows and no
            // crop screen opens.
            if (!Environment.getExternalStorageState().equals("mounted")) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.sd_card_does_not_exist), Toast.LENGTH_LONG).show();
                return;
            }
            // The crop screen opens only if the file the camera was told to write actually exists.
            if (cameraFile != null && cameraFile.exists()) {
                String path = cameraFile.getAbsolutePath();
                Intent intent = new Intent(getActivity(), HeadPhotoCropActivity.class);
                intent.putExtra("crop_url", path);
                getActivity().startActivity(intent);
            }
        }
    }

    class PhotoAdapter extends BaseAdapter {
        private List<PhotoItemBean> items;

        PhotoAdapter() {
            items = new ArrayList<PhotoItemBean>();
        }

        /**
         * Replace items.
         *
         * @param items the items
         */
        public void replaceItems(List<PhotoItemBean> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so they carry no identity across replaceItems.
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {

            // The square size is applied only when a cell is first inflated. Recycled cells keep
            // the size they were created with.
            int size = ScreenUtil.getGridItemSize();

            ViewHolder holder = null;
            if (view == null) {
                // Inflated with a null parent, so the layout's root params are dropped and the
                // params are set explicitly just below.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.cf, null);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.gallery_sample_image);
                holder.time = (TextView) view.findViewById(R.id.tv_time);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
                view.setLayoutParams(params);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            PhotoItemBean item = (PhotoItemBean) getItem(pos);
            // Camera cell: a centred icon on a flat colour, with no time label.
            if (item.isCamera()) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                holder.image.setImageResource(item.getCameraIcon());
                holder.image.setBackgroundColor(getResources().getColor(R.color.sample_bg));
                holder.time.setVisibility(View.GONE);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.image.setBackgroundResource(R.drawable.bf);
                // getImageUri is treated as a file path and wrapped in a file Uri before loading
                // into the cell.
                aj.a(AlbumFragment.this.getActivity()).a(Uri.fromFile(new File(item.getImageUri()))).a(holder.image);
                // Both branches set the label's visibility because cells are recycled. Otherwise,
                // a reused video cell would leave its time on a photo.
                if (item.getIsVideo()) {
                    holder.time.setVisibility(View.VISIBLE);
                    // The value is divided by 1000 and truncated, then followed by a quote mark.
                    // For example, 15500 shows as 15".
                    holder.time.setText((int) (item.getDate() / 1000) + "\"");
                } else {
                    holder.time.setVisibility(View.GONE);
                }
            }

            return view;
        }

        class ViewHolder {
            ImageView image;
            TextView time;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.br;
    }
}
