/*
 * Concrete AbsLoadingMoreView built on a parent ViewGroup, answering the base class's four getters
 * for its root layout and for its loading, load-end and default view ids.
 */
package com.vivo.vs.core.widget.recycler.loadmore;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

public class DefaultLoadMoreView extends AbsLoadingMoreView {

    public DefaultLoadMoreView(@NonNull ViewGroup parent) {
        super(parent);
    }

    @Override
    public int getRootViewLayout() {
        return 0;
    }

    @Override
    public int getLoadingViewId() {
        return 0;
    }

    @Override
    public int getLoadEndId() {
        return 0;
    }

    @Override
    public int getDefaultViewId() {
        return 0;
    }

}
