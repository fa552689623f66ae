/*
 * Serializable base for list items that carries an integer view type, read and replaced through a
 * getter and setter.
 */
package com.vivo.vs.core.widget.recycler;

import java.io.Serializable;

public abstract class SuperRecyclerItem implements Serializable {

    private static final long serialVersionUID = 271035015294276885L;

    /**
     * 视图类型.
     */
    protected int mItemViewType = -1;

    /**
     * Yields -1 until setItemViewType has been called.
     */
    public int getItemViewType() {
        return mItemViewType;
    }

    public void setItemViewType(int itemViewType) {
        mItemViewType = itemViewType;
    }
}
