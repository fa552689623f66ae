/*
 * Adapts a list of DiplomaBean items to rows built from the layout id passed in, using
 * BaseQuickAdapter, which keeps the given list as its data.
 */
package com.vivo.vs.module.diploma;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vivo.vs.bean.DiplomaBean;

import java.util.List;

/**
 * Package: com.vivo.vs.module.diploma<br/>
 */

public class DiplomaAdapter extends BaseQuickAdapter<DiplomaBean, BaseViewHolder> {
    /**
     * The layout id and list go straight to the base class, so a caller can later grow that same
     * list and call notifyDataSetChanged.
     */
    public DiplomaAdapter(int layoutResId, @Nullable List<DiplomaBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiplomaBean item) {

    }
}
