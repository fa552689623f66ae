/*
 * Renders a single game tile by inflating an icon-and-name layout into itself and filling it from
 * the game info cache, given a game id. OftenGameView's adapter creates one of these for each row
 * item and passes it the game to show.
 */
package com.vivo.vs.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.R;
import com.vivo.vs.bean.GameIdBean;
import com.vivo.vs.bean.GameListBean;
import com.vivo.vs.bean.cache.GameInfoCache;

import unnamed.ImageLoader;

public class OftenGameItem extends RelativeLayout {
    private View rootView;

    private Context context;

    private ImageView iconView;
    private TextView nameView;

    public OftenGameItem(Context context) {
        super(context);
        initView(context);
    }

    public OftenGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OftenGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root makes the icon and name views children of this layout.
        rootView = inflate(context, R.layout.cc, this);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
    }

    /**
     * Name and icon come from the game info cache by id. Any exception during lookup or binding is
     * logged, and the views fall back to the placeholder icon and an empty name.
     */
    public void setData(GameIdBean gameIdBean){
        try {
            // If gameIdBean is null or the cache returns null, a later call throws and the catch
            // block below handles it.
            GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameIdBean.getGameId());

            // The loader is given the same drawable that the catch block shows when the lookup
            // fails.
            ImageLoader.loadImage(context, iconView,gameInfo.getGameImageUrl(),R.drawable.h5);

            nameView.setText(gameInfo.getGameName());
        } catch (Exception e) {
            e.printStackTrace();
            iconView.setImageResource(R.drawable.h5);
            nameView.setText("");
        }

    }
}
