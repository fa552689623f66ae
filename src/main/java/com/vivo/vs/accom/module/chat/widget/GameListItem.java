/*
 * Shows one game as a grid cell of icon and name. Each constructor inflates the layout and looks
 * up both views, then setData fills them from a game record: the name is set directly and the
 * image is handed to ImageLoader. The context kept at construction is the one the image load uses.
 */
package com.vivo.vs.accom.module.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.utils.image.ImageLoader;

/**
 * @description 游戏item
 */
public class GameListItem extends RelativeLayout {
    ImageView ivIcon;
    TextView tvName;

    /**
     * Kept so setData can pass it to ImageLoader after construction.
     */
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
     * Inflates its layout and finds ivIcon and tvName. Binding must finish before setData touches
     * them.
     */
    private void initView(Context context) {
        this.context = context;
        // Passing this as root attaches the layout, so the returned view is this item and the
        // lookups search its children.
        View rootView = inflate(context, R.layout.vs_accom_item_chat_game_list, this);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
    }

    /**
     * Shows one game's name and image; data must not be null.
     */
    public void setData(GameListBean.GameInfo data) {
        tvName.setText(data.getGameName());
        ImageLoader.loadImg(context, ivIcon, data.getGameImageUrl());
    }
}
