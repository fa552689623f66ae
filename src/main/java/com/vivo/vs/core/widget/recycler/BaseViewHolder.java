package com.vivo.vs.core.widget.recycler;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View holder of a SuperRecyclerAdapter. The adapter calls onBindView once after creating the
 * holder (find the views there) and onBindData for every item shown.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private SuperRecyclerAdapter adapter;
    private SuperRecyclerItem item;
    private int dataPosition;

    public BaseViewHolder(@NonNull View view) {
        super(view);
    }

    public BaseViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public abstract void onBindView(@NonNull View view);

    public abstract void onBindData(SuperRecyclerItem data, int position);

    void attach(SuperRecyclerAdapter adapter, SuperRecyclerItem item, int dataPosition) {
        this.adapter = adapter;
        this.item = item;
        this.dataPosition = dataPosition;
    }

    /**
     * Clicks and long clicks on clickView go to the adapter's child listeners as (item, childView,
     * clickView, layout position, data position).
     */
    protected void registerChildClick(final View childView, final View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.childClickListener != null) {
                    adapter.childClickListener.onItemChildClick(item, childView, clickView, getLayoutPosition(), dataPosition);
                }
            }
        });
        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return adapter != null && adapter.childLongClickListener != null
                        && adapter.childLongClickListener.onItemChildLongClick(item, childView, clickView,
                        getLayoutPosition(), dataPosition);
            }
        });
    }
}
