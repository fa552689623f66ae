/*
 * Holds every record page received so far and draws each record with a RecordItemView. Rows only
 * grow through addData; nothing here removes them.
 */
package com.vivo.vs.mine.module.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vivo.vs.mine.bean.RecordListBean;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private List<RecordListBean.RecordBean> records = new ArrayList<>();
    private Context context;

    public RecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is built only when ListView has none to recycle; a recycled row is
        // rebound, so setData must overwrite every field it shows.
        if (convertView == null) {
            convertView = new RecordItemView(context);
        }
        RecordItemView recordItemView = (RecordItemView) convertView;
        recordItemView.setData(records.get(position));
        return convertView;
    }

    /**
     * 增加数据
     *
     * @param moreRecordBean
     * @return 是否有数据
     */
    public boolean addData(List<RecordListBean.RecordBean> moreRecordBean) {
        // The list must not be null, since ArrayList.addAll throws NullPointerException on null.
        // The return value counts all rows, so after a page of 20 rows, a following empty page
        // still returns true.
        records.addAll(moreRecordBean);
        notifyDataSetChanged();
        return records.size() > 0;
    }
}
