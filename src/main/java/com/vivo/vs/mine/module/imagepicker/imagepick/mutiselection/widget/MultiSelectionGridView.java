/*
 * A GridView that implements MultiSelectAble by passing every selection call to a
 * MultiSelectionAdapter, which it wraps around whatever adapter is set. setAdapter must run before
 * the other methods, because selectionAdapter stays null until then. Only getSelectedCount and
 * setOnItemClickListener check for null. Item clicks are also routed through the wrapper rather
 * than through the GridView.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.MultiSelectAble;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.MultiSelectionAdapter;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener.OnSelectionChangedListener;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener.OnSelectionOverLimitListener;

import java.util.Iterator;

/**
 * 结合适配器使用
 */

public class MultiSelectionGridView extends GridView implements MultiSelectAble {
    /**
     * 适配器(通过适配器来控制选择操作)
     */
    private MultiSelectionAdapter selectionAdapter;
    /**
     * 保存上下文环境
     */
    private Context context;

    public MultiSelectionGridView(Context context) {
        this(context, null);
    }

    public MultiSelectionGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectionGridView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // selectionAdapter is still null at this point, so this call does nothing.
        this.setOnItemClickListener(null);

    }

    /*当前界面的适配器 赋值*/
    @Override
    public void setAdapter(ListAdapter adapter) {
        //初始化 赋值
        this.selectionAdapter = new MultiSelectionAdapter(context, adapter);
        // GridView now holds the wrapper, so getAdapter returns it rather than the adapter passed
        // in. Each call builds a new wrapper from only the context and the adapter, so listener
        // and limit settings made on the previous wrapper are not carried over.
        super.setAdapter(selectionAdapter);
    }

    /**
     * 设置对选项进行操作
     */
    @Override
    public void selectDeselectAll(boolean status) {
        selectionAdapter.selectDeselectAll(status);
    }

    @Override
    public void setMultiSelectionMode(int mode) {
        selectionAdapter.setMultiSelectionMode(mode);

    }

    @Override
    public int getMode() {
        return selectionAdapter.getMode();
    }


    /**
     * 得到被选择的迭代器
     */
    @Override
    public Iterator<Integer> getSelectedIterator() {
        return selectionAdapter.getSelectedIterator();
    }

    /**
     * 设置对 点击的某项  改变状态(选中or取消)
     *
     * @param position 位置
     */
    @Override
    public boolean toggleSelected(int position) {
        return selectionAdapter.toggleSelected(position);

    }

    /**
     * 设置选中的OnItemClick 的监听
     *
     * @param l 监听
     */
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        // A listener set before setAdapter is dropped, because there is no wrapper yet to receive
        // it.
        if (selectionAdapter != null) {
            selectionAdapter.setOnItemClickListener(l);
        }
    }


    @Override
    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        selectionAdapter.setOnSelectionChangedListener(onSelectionChangedListener);
    }

    /**
     * 获取最多可选数量
     */

    @Override
    public int getSelectionLimit() {
        return selectionAdapter.getSelectionLimit();
    }

    /**
     * 设置最多可选数量及选择超限制的监听
     */
    @Override
    public void setSelectionLimit(int limit,
                                  OnSelectionOverLimitListener onSelectionOverLimitListener) {
        selectionAdapter.setSelectionLimit(limit, onSelectionOverLimitListener);
    }

    @Override
    public void setSelection(Iterator<Integer> indexes) {
        selectionAdapter.setSelection(indexes);

    }

    /**
     * 获取被选中的数据条数
     */
    @Override
    public int getSelectedCount() {
        // Returns 0 before any adapter is set instead of failing.
        if (selectionAdapter != null)
            return selectionAdapter.getSelectedCount();
        return 0;
    }

}
