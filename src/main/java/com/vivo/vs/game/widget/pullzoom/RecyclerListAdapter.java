/*
 * Base adapter whose subclasses expose each row's object through getItem and bind it with a typed
 * ViewHolder.
 */
package com.vivo.vs.game.widget.pullzoom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adapter whose rows are plain objects; the header row is ITEM_HEADER.
 */
public abstract class RecyclerListAdapter extends RecyclerView.Adapter {

    /**
     * Object does not override equals, so only this instance matches it.
     */
    public static final Object ITEM_HEADER = new Object();

    public abstract Object getItem(int position);

    public static abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(T item, int position);
    }
}
