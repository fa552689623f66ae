/*
 * Groups callback interfaces for list rows: plain and long clicks on a whole item or on one of its
 * child views, plus a parameterless load-more signal. The long-click variants return a boolean to
 * their caller.
 */
package com.vivo.vs.core.widget.recycler.listener;

import android.view.View;

public class Listener {

    public interface OnItemChildClickListener<E> {
        void onItemChildClick(E item, View view, View childView, int groupPos, int childPos);
    }

    public interface OnItemClickListener<E> {
        void onItemClick(E item, View view, int viewType, int position);
    }

    public interface OnItemChildLongClickListener<E> {
        boolean onItemChildLongClick(E item, View view, View childView, int groupPos, int childPos);
    }

    public interface OnItemLongClickListener<E> {
        boolean onItemLongClick(E item, View view, int viewType, int position);
    }

    public interface LoadMoreListener {
        void loadMore();
    }
}
