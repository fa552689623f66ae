package com.vivo.vs.core.base.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment counterpart of BaseMVPActivity: inflates provideViewLayoutId into view, sets up the
 * net-error and loading containers, then has the presenter bind and init the fragment.
 */
public abstract class BaseMVPFragment<T extends BasePresenter> extends BaseFragment implements BaseView {

    protected View view;
    protected T presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(provideViewLayoutId(), container, false);
        onViewCreated(view);
        presenter = getPresenter();
        presenter.bindView();
        presenter.init();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    protected abstract int provideViewLayoutId();

    protected abstract T getPresenter();
}
