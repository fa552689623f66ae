package com.vivo.vs.core.widget.recycler;

import android.view.ViewGroup;

/**
 * Makes the view holder of one view type of a SuperRecyclerAdapter.
 */
public interface ItemViewDelegate<VH extends BaseViewHolder> {
    VH createViewHolder(ViewGroup parent);
}
