/*
 * Inflates a layout into this RelativeLayout and attaches a ConversationAdapter to the
 * ListViewForScrollView inside it. All three constructors run the same setup. A separate public
 * helper resizes a ListView so every row shows at once, by measuring each adapter item and adding
 * the dividers between them.
 */
package com.vivo.vs.module.accompany.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vivo.vs.R;
import com.vivo.vs.view.ListViewForScrollView;

import unnamed.ConversationAdapter;

/**
 * TODO <陪伴界面>
 */

public class AccompanyBadyView extends RelativeLayout {
    private Context mcontext;

    public AccompanyBadyView(Context context) {
        super(context);
        initView(context);
    }

    public AccompanyBadyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AccompanyBadyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs after super() in each constructor. Because inflate is called with this as the root, the
     * layout is attached here and the returned view is this, so the list is found in the freshly
     * inflated children.
     */
    private void initView(Context context) {
        mcontext=context;
        View view = inflate(context, R.layout.db, this);
        ListViewForScrollView listViewForScrollView = (ListViewForScrollView) view.findViewById(R.id.lv_news);
        listViewForScrollView.setAdapter(new ConversationAdapter(getContext()));
    }

    /**
     * Sets listView's height to the sum of every row's measured height plus one divider between
     * each pair. For example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304. With
     * no adapter nothing changes; with zero rows the height becomes 0, because Math.max keeps the
     * divider count from going to −1.
     */
    public  void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {

            return;
        }



        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

            View listItem = listAdapter.getView(i, null, listView);

            // Passing 0 for both specs means UNSPECIFIED, so each row reports its natural height
            // instead of one bounded by the list.
            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

        }



        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight

                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        // listView.getDividerHeight()获取子项间分隔符占用的高度

        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);

    }

}
