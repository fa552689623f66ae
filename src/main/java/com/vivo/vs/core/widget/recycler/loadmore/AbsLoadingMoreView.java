package com.vivo.vs.core.widget.recycler.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * The row shown at the end of a list that loads more: its layout and the ids of its loading,
 * ended and default views.
 */
public abstract class AbsLoadingMoreView {

    protected final ViewGroup parent;

    public AbsLoadingMoreView(@NonNull ViewGroup parent) {
        this.parent = parent;
    }

    @LayoutRes
    public abstract int getRootViewLayout();

    @IdRes
    public abstract int getLoadingViewId();

    @IdRes
    public abstract int getLoadEndId();

    @IdRes
    public abstract int getDefaultViewId();
}
