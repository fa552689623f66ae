/*
 * Compound view for one medal: it inflates its own layout into itself and keeps references to the
 * child views, and setData fills only the name text from a MedalBean.
 */
package com.vivo.vs.module.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.R;
import com.vivo.vs.bean.MedalBean;

/**
 * 展示勋章
 */

public class MedalItem extends RelativeLayout {

    private Context context;

    private RelativeLayout medalLayout;
    private ImageView icon;
    private TextView name;


    public MedalItem(Context context) {
        super(context);
        initView(context);
    }

    public MedalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MedalItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. Inflating with this as the root adds the layout as children of
     * this RelativeLayout, so the lookups below search that inflated tree.
     */
    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.cb, this);
        icon = view.findViewById(R.id.iv_icon);
        name = view.findViewById(R.id.tv_name);
        medalLayout = view.findViewById(R.id.rl_medal);
    }

    public void setData(MedalBean data) {
        name.setText(data.getName());
    }

    public void setMedalLeftMargin(int medalLeftMargin) {
    }

}
