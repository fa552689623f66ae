/*
 * Wraps any ListAdapter: counts, items, ids and view types pass straight through, and the wrapped
 * adapter's data-change notices are sent on, so the grid refreshes along with it. Selection state
 * lives in Helper, keyed by the wrapped adapter's item id cast to int, so a selection follows the
 * image and not its grid position. getView wraps each selectable cell in a MultiSelectItemView and
 * binds its check box to that state. toggleSelected, setSelection and selectDeselectAll change the
 * state and then notify, so every visible cell redraws its tick and number.
 */
package com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener.OnSelectionChangedListener;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.listener.OnSelectionOverLimitListener;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.widget.MultiSelectItemView;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.widget.MultiSelectionCheckBox;

import java.util.Collections;
import java.util.Iterator;

/**
 * Wraps a grid's adapter: each selectable cell gets a numbered check box (its place in the pick
 * order). The selection holds the wrapped adapter's item ids. Tapping a check box selects or
 * deselects; tapping the cell goes to the item click listener.
 */
public class MultiSelectionAdapter extends BaseAdapter implements MultiSelectAble {

    private final Context context;
    private final ListAdapter adapter;
    private final Helper helper;
    /**
     * Starts in multi mode; any other mode pins the limit to 1.
     */
    private int mode = IMAGE_SELECT_MODE_MULTI;
    private AdapterView.OnItemClickListener onItemClickListener;
    private OnSelectionOverLimitListener overLimitListener;

    public MultiSelectionAdapter(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        this.helper = new Helper(adapter);
        // Without this forwarding, a change in the wrapped adapter, such as a new cursor, would
        // not redraw the grid.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * When the wrapped adapter does not implement ItemCanBeSelectedInterface, every position is
     * selectable.
     */
    private boolean selectable(int position) {
        return !(adapter instanceof ItemCanBeSelectedInterface)
                || ((ItemCanBeSelectedInterface) adapter).canBeSelected(position);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Unselectable cells, such as the camera cell, are returned as the wrapped adapter builds
        // them, with no check box.
        if (!selectable(position)) {
            return adapter.getView(position, convertView, parent);
        }
        MultiSelectItemView cell;
        // A recycled wrapper keeps its check box, and only its inner view is rebound.
        if (convertView instanceof MultiSelectItemView) {
            cell = (MultiSelectItemView) convertView;
            cell.setOrigView(adapter.getView(position, cell.getOrigView(), cell));
        } else {
            cell = new MultiSelectItemView(context, adapter.getView(position, null, parent));
        }
        // Cast to int to match the keys Helper stores.
        final int id = (int) getItemId(position);
        MultiSelectionCheckBox checkBox = (MultiSelectionCheckBox) cell.getCheckBox();
        checkBox.setChecked(helper.isSelected(id));
        // A selected cell shows its place from getIndex; an unselected one shows the
        // NUMB_UNCHECKED face.
        checkBox.setNumberDrawable(helper.isSelected(id) ? helper.getIndex(id) : MultiSelectionCheckBox.NUMB_UNCHECKED);
        // Listeners are set again on every bind, because a recycled cell may now stand for another
        // position.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelected(position);
            }
        });
        cell.getOrigView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                }
            }
        });
        return cell;
    }

    @Override
    public void setMultiSelectionMode(int mode) {
        this.mode = mode;
        // Only non-multi modes change the limit here; switching back to multi keeps the limit at 1
        // until setSelectionLimit is called again.
        if (mode != IMAGE_SELECT_MODE_MULTI) {
            helper.setSelectedLimit(1);
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        helper.setOnSelectionChangedListener(listener);
    }

    /**
     * Selects or deselects the image at the grid position; true when it is selected now.
     */
    @Override
    public boolean toggleSelected(int position) {
        int id = (int) getItemId(position);
        // In single mode, picking an unselected image first clears the selection, so the new pick
        // replaces the old one: with id 7 picked, tapping 9 leaves only 9, while tapping 7 again
        // deselects it.
        if (mode != IMAGE_SELECT_MODE_MULTI && !helper.isSelected(id)) {
            helper.setSelection(Collections.<Integer>emptyIterator());
        }
        // Worked out before the toggle: true when an unselected id is tapped while the count is
        // already at the limit, as with 9 of 9 picked.
        boolean over = !helper.isSelected(id) && helper.getSelectedCount() >= helper.getSelectedLimit();
        boolean selected = helper.toggle(id);
        if (over && overLimitListener != null) {
            overLimitListener.onOverLimit();
        }
        // Redraws every visible cell, not only this one, so all ticks and numbers follow the new
        // state.
        notifyDataSetChanged();
        return selected;
    }

    @Override
    public void selectDeselectAll(boolean selectAll) {
        helper.selectDeselectAll(selectAll);
        notifyDataSetChanged();
    }

    @Override
    public Iterator<Integer> getSelectedIterator() {
        return helper.getSelectedIterator();
    }

    @Override
    public void setSelection(Iterator<Integer> indexes) {
        helper.setSelection(indexes);
        notifyDataSetChanged();
    }

    @Override
    public int getSelectionLimit() {
        return helper.getSelectedLimit();
    }

    @Override
    public void setSelectionLimit(int limit, OnSelectionOverLimitListener listener) {
        // Reads the mode set so far, so setMultiSelectionMode must come first; outside multi mode
        // the limit is 1 whatever is passed.
        helper.setSelectedLimit(mode == IMAGE_SELECT_MODE_MULTI ? limit : 1);
        this.overLimitListener = listener;
    }

    @Override
    public int getSelectedCount() {
        return helper.getSelectedCount();
    }
}
