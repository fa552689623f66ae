/*
 * Displays one game entry as a corner-rounded icon and a name, inflated from its own layout and
 * filled by setData from an OftenGameModel.
 */
package com.vivo.vs.core.widget.oftengame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.R;
import com.vivo.vs.core.utils.image.ImageLoader;

/**
 * 常用的游戏ITEM
 */
public class OftenGameItem extends RelativeLayout {
    private TextView tv_name;
    private ImageView iv_icon;
    private View view;
    private Context context;

    public OftenGameItem(Context context) {
        super(context);
        init(context);
    }

    public OftenGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OftenGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //加载view
    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout as a child, so view is this item itself
        // and the lookups search its subtree.
        view = inflate(context, R.layout.vs_item_often_game, this);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
    }

    public void setData(OftenGameModel oftenGameModel) {
        try {
            // vs_default_head serves as the placeholder image while the game icon loads or when it
            // cannot be shown.
            ImageLoader.loadCornerImage(context,
                    iv_icon,
                    oftenGameModel.getGameImageUrl(),
                    R.drawable.vs_default_head,
                    0.183f);
            tv_name.setText(oftenGameModel.getGameName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
