package com.vivo.vs.core.widget.recycler.support;

import android.support.annotation.LayoutRes;

/**
 * Supplies the layout of a foot view.
 *
 */
public abstract class AbsFootView {

    /**
     * Subclasses must return a layout resource id, as checked by the LayoutRes lint rule.
     */
    @LayoutRes
    public abstract int getFootViewLayout();
}
