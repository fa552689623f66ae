/*
 * Defines the multi-selection contract that list views implement, along with the Helper that
 * stores the selection. Helper keeps the selected adapter positions in an ArrayList in the order
 * they were chosen and caps the list at a limit. After each accepted change it calls the
 * OnSelectionChangedListener, passing itself so the listener can read the count, the iterator or
 * an index. The adapter it holds is read only when selecting all.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection;

import android.widget.Adapter;

import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener.OnSelectionChangedListener;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener.OnSelectionOverLimitListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 可实现多选的接口
 */

public interface MultiSelectAble {

    /**
     * 单选模式: 只能选择一项
     */
    public static final int IMAGE_SELECT_MODE_SINGLE = 0;
    /**
     * 多选模式: 可以选择多项
     */
    public static final int IMAGE_SELECT_MODE_MULTI = 1;
    /**
     * 单选模式: 只能选择一项
     */
    public static final int IMAGE_SELECT_MODE_SINGLE_NO_CLIP = 2;

    void setMultiSelectionMode(int mode);

    int getMode();

    void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener);
    /**
     * 选择操作 设置某项选择状态(选中or取消选中)
     */
    boolean toggleSelected(int position);

    /**
     * 全选所有或全取消
     */
    void selectDeselectAll(boolean selectAll);
    /**
     * 获取选中项
     */
    Iterator<Integer> getSelectedIterator();

    /**
     * 设置选中项
     */
    void setSelection(Iterator<Integer> indexes);

    int getSelectionLimit();

    void setSelectionLimit(int limit,
                           OnSelectionOverLimitListener onSelectionOverLimitListener);

    int getSelectedCount();

    /**
     * 保存选中的 与需要在数据修改时更新的数据
     */
    class Helper {

        /**
         * Adapter positions in selection order, with no duplicates because every add checks
         * contains first; getIndex reports this order.
         */
        private ArrayList<Integer> mSelectedItems = new ArrayList<>();

        /**
         * 最多选多少项
         */
        private int mLimit = 10;

        /**
         * 实际使用时传入相应的adapter
         */
        private Adapter adapter;
        /**
         * 监听选中改变
         */
        private OnSelectionChangedListener listener;

        /**
         * The adapter is used only by selectDeselectAll(true) to learn the item count, so a null
         * adapter fails only in that call.
         */
        public Helper(Adapter adapter) {
            this.adapter = adapter;

        }

        public void setOnSelectionChangedListener(OnSelectionChangedListener l) {
            this.listener = l;
        }

        public int getSelectedCount() {
            return mSelectedItems.size();
        }

        /**
         * Lowering the limit does not trim positions already selected; it only blocks later
         * additions while the count is at or above the new limit.
         */
        public void setSelectedLimit(int limit) {
            mLimit = limit;
        }

        public int getSelectedLimit() {
            return mLimit;
        }

        /**
         * Returns true only when the position was added; deselecting and a refused add both return
         * false.
         */
        public boolean toggle(int position) {
            if (mSelectedItems.contains(position)) {
                // The cast picks remove(Object), which removes the value; remove(int) would treat
                // the position as a list index instead.
                mSelectedItems.remove((Integer) position);
                if (listener != null) {
                    listener.onSelectionChanged(this);
                }
                return false;
            } else {
                // At the limit the toggle is refused: nothing changes and the listener is not
                // called. Example: with limit 10 and 10 selected, toggling a new position returns
                // false, so callers must check isSelected or the count to tell this apart from a
                // deselect.
                if (mSelectedItems.size() < mLimit) {
                    mSelectedItems.add(position);
                    if (listener != null) {
                        listener.onSelectionChanged(this);
                    }
                    return true;
                }
                return false;
            }
        }

        public void selectDeselectAll(boolean selectAll) {
            if (selectAll) {
                // Appends adapter positions not yet present, until mLimit is reached. Positions
                // already selected keep their order ahead of the new ones.
                for (int i = 0; i < adapter.getCount() && mSelectedItems.size() < mLimit; i++) {
                    if (!mSelectedItems.contains(i)) {
                        mSelectedItems.add(i);
                    }
                }
                if (listener != null) {
                    listener.onSelectionChanged(this);
                }
            } else {
                // Clearing notifies the listener even when nothing was selected.
                mSelectedItems.clear();
                if (listener != null) {
                    listener.onSelectionChanged(this);
                }
            }
        }


        /**
         * The iterator walks the live list. Changing the selection while iterating triggers
         * ArrayList's fail-fast ConcurrentModificationException, and the iterator's remove() drops
         * a selection without notifying the listener.
         */
        public Iterator<Integer> getSelectedIterator() {
            return mSelectedItems.iterator();
        }

        public boolean isSelected(int position) {
            return mSelectedItems.contains(position);
        }

        /**
         * Returns the zero-based order of selection. An unselected position also yields 0, the
         * same as the first selected one, so check isSelected first. Example: selections [7, 2, 9]
         * give getIndex(9) == 2.
         */
        public int getIndex(int position) {
            return mSelectedItems.contains(position) ? mSelectedItems
                    .indexOf(position) : 0;
        }

        public void setSelection(Iterator<Integer> indexes) {
            // A null iterator leaves both the current selection and the listener untouched.
            if (indexes == null) {
                return;
            }
            mSelectedItems.clear();
            // Replaces the selection, skipping duplicates and silently dropping whatever follows
            // once the limit is reached. Example: limit 2 with input 3, 3, 5, 7 leaves [3, 5].
            while (indexes.hasNext() && mSelectedItems.size() < mLimit) {
                int position = indexes.next();
                if (!mSelectedItems.contains(position)) {
                    mSelectedItems.add(position);
                }
            }
            if (listener != null) {
                listener.onSelectionChanged(this);
            }
        }
    }
}
