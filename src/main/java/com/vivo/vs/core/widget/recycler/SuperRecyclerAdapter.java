/*
 * Lays out a RecyclerView with an optional head row at position 0, then the data items, then an
 * optional foot row. Head and foot use the fixed view types 1 and 2 with holders that bind
 * nothing. Every other type comes from the item and is built by the delegate registered for it.
 * Holders get onBindView once when created. For data rows, attach and then onBindData run on every
 * bind, which lets BaseViewHolder route child clicks to the listeners kept here.
 */
package com.vivo.vs.core.widget.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vivo.vs.core.widget.recycler.listener.Listener;
import com.vivo.vs.core.widget.recycler.support.AbsFootView;
import com.vivo.vs.core.widget.recycler.support.AbsHeadView;
import com.vivo.vs.core.widget.recycler.support.NoOpViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of SuperRecyclerItems: an optional head view, the data items (each view type, 20 and
 * above, made by the delegate registered with addItemType), then an optional foot view.
 */
public class SuperRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Item view types must not be 1 or 2, or their rows would be built as head or foot.
     */
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_FOOT = 2;

    /**
     * getDataList returns this live list, so changes made through it show only after some notify
     * call.
     */
    private final List<SuperRecyclerItem> dataList = new ArrayList<>();
    private final SparseArray<ItemViewDelegate> delegates = new SparseArray<>();
    private AbsHeadView headView;
    private AbsFootView footView;
    /**
     * The app keeps both closed; no load-more or status row is shown.
     */
    private boolean openLoadMore;
    private boolean openStatusView;
    /**
     * Package-private so that BaseViewHolder can read the listeners when a child is clicked.
     */
    Listener.OnItemChildClickListener childClickListener;
    Listener.OnItemChildLongClickListener childLongClickListener;

    public void addItemType(int viewType, ItemViewDelegate delegate) {
        delegates.put(viewType, delegate);
    }

    @SuppressWarnings("rawtypes")
    public List getDataList() {
        return dataList;
    }

    public void addData(SuperRecyclerItem item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void addData(List list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The index is a data position, not a layout position, so the head row is not counted.
     */
    @SuppressWarnings("unchecked")
    public void addData(List list, int index) {
        dataList.addAll(index, list);
        notifyDataSetChanged();
    }

    public SuperRecyclerAdapter isOpenLoadMore(boolean open) {
        openLoadMore = open;
        return this;
    }

    public SuperRecyclerAdapter isOpenStatusView(boolean open) {
        openStatusView = open;
        return this;
    }

    public SuperRecyclerAdapter setHeadView(AbsHeadView headView) {
        this.headView = headView;
        return this;
    }

    public SuperRecyclerAdapter setFootView(AbsFootView footView) {
        this.footView = footView;
        return this;
    }

    public void setItemChildClickListener(Listener.OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public void setItemChildLongClickListener(Listener.OnItemChildLongClickListener listener) {
        childLongClickListener = listener;
    }

    /**
     * Example: with a head view, data position 2 is layout position 3.
     */
    public int getLayoutPositionByDataPosition(int dataPosition) {
        return dataPosition + (headView != null ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        // Example: a head, three items and a foot give five rows: 0 is the head, 1 to 3 are data 0
        // to 2, and 4 is the foot.
        return dataList.size() + (headView != null ? 1 : 0) + (footView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A negative data position can only be the head row, and one past the data can only be the
        // foot.
        int dataPosition = position - (headView != null ? 1 : 0);
        if (dataPosition < 0) {
            return TYPE_HEAD;
        }
        if (dataPosition >= dataList.size()) {
            return TYPE_FOOT;
        }
        return dataList.get(dataPosition).getItemViewType();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == TYPE_HEAD || viewType == TYPE_FOOT) {
            int layout = viewType == TYPE_HEAD ? headView.getHeadViewLayout() : footView.getFootViewLayout();
            holder = new NoOpViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        } else {
            // Each item type must have a delegate added with addItemType before the row is
            // created, or the lookup returns null.
            holder = delegates.get(viewType).createViewHolder(parent);
        }
        holder.onBindView(holder.itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Head and foot rows skip binding. attach runs before onBindData, so the click handlers
        // registered there report the current item and data position.
        int dataPosition = position - (headView != null ? 1 : 0);
        if (dataPosition >= 0 && dataPosition < dataList.size()) {
            SuperRecyclerItem item = dataList.get(dataPosition);
            holder.attach(this, item, dataPosition);
            holder.onBindData(item, dataPosition);
        }
    }
}
