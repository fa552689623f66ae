/*
 * A BaseAdapter over a list of BucketItem supplied from outside; setDatas puts the given list
 * itself in place and tells the list view to redraw. Each row shows the folder's name and count,
 * and Glide loads the cover from the URI that ImageUriPathHelper builds from coverImageId. Item
 * ids are bucket ids, so a row click reports the folder's id.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.vs.mine.R;
import com.vivo.vs.mine.module.imagepicker.ImageUriPathHelper;
import com.vivo.vs.mine.module.imagepicker.bean.BucketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's folder list: each folder's cover, name and number of images.
 */
public class BucketAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty so getCount works before setDatas is called; passing null to setDatas makes
     * getCount throw.
     */
    private List<BucketItem> datas = new ArrayList<>();

    public BucketAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<BucketItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return datas.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, but their child views are looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vs_mine_item_image_pick_directory, parent, false);
        }
        BucketItem item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getDisplayName());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(item.getCount()));
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_cover);
        // Glide is tied to the adapter's context and replaces any earlier load into a reused
        // ImageView, so a recycled row never ends up with the old cover.
        Glide.with(context).load(ImageUriPathHelper.getImageUriFromId(item.getCoverImageId())).centerCrop().into(cover);
        return convertView;
    }
}
