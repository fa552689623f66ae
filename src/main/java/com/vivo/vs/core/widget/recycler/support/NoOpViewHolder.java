/*
 * A BaseViewHolder for rows that need no binding: onBindView and onBindData are both empty, so the
 * item view keeps whatever its layout inflated.
 */
package com.vivo.vs.core.widget.recycler.support;

import android.support.annotation.NonNull;
import android.view.View;

import com.vivo.vs.core.widget.recycler.BaseViewHolder;
import com.vivo.vs.core.widget.recycler.SuperRecyclerItem;

/**
 * A view holder that binds nothing.
 *
 */
public class NoOpViewHolder extends BaseViewHolder {

    public NoOpViewHolder(@NonNull View view) {
        super(view);
    }

    @Override
    public void onBindView(@NonNull View view) {
        
    }

    @Override
    public void onBindData(SuperRecyclerItem data, int position) {

    }
}
