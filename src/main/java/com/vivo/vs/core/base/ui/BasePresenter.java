package com.vivo.vs.core.base.ui;

import android.content.Context;

/**
 * Presenter of an MVP screen. bindView and init hand over to the view; release drops the view,
 * so answers that arrive later find iView null and stop.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected Context context;
    protected V iView;

    public BasePresenter(Context context, V iView) {
        this.context = context;
        this.iView = iView;
    }

    public void bindView() {
        if (iView != null) {
            iView.bindView();
        }
    }

    public void init() {
        if (iView != null) {
            iView.init();
        }
    }

    public void release() {
        iView = null;
    }
}
