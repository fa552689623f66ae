package com.vivo.vs.module.accompany.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vivo.vs.R;
import com.vivo.vs.bean.GameListBean;

import unnamed.ImageLoader;

/**
 * @description 游戏item
 */
public class GameListItem extends RelativeLayout {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;

    private Context context;

    public GameListItem(Context context) {
        super(context);
        initView(context);
    }

    public GameListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates layout c2 and binds ivIcon and tvName. Binding must finish before setData touches
     * them.
     */
    private void initView(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.c2, this);
        ButterKnife.bind(rootView);
    }

    /**
     * Shows one game's name and image; data must not be null.
     */
    public void setData(GameListBean.GameInfo data) {
        tvName.setText(data.getGameName());
        ImageLoader.loadGameImage(context, ivIcon, data.getGameImageUrl());
    }
}
