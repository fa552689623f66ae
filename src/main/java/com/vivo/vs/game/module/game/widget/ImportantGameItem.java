/*
 * Displays one featured game, looked up by id in GameInfoCache, with its spread image, name,
 * description and an open button. All three constructors inflate the layout and find the four
 * views, so setData can run any number of times afterwards, as when the item is rebound to another
 * game. A tap on the open button notifies the listener with a model built from the id bean, then
 * sends a position-click report tagged with the module id and position the caller passed in.
 */
package com.vivo.vs.game.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.GameSource;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.GameIdBean;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.module.game.OnGameItemClickListener;

import java.util.HashMap;

public class ImportantGameItem extends RelativeLayout {

    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextView openView;

    /**
     * Held for the image loads in setData.
     */
    private Context context;

    public ImportantGameItem(Context context) {
        super(context);
        initView(context);
    }

    public ImportantGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImportantGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_item_important, this);
        nameView = (TextView) view.findViewById(R.id.tv_important_name);
        descView = (TextView) view.findViewById(R.id.tv_important_content);
        openView = (TextView) view.findViewById(R.id.tv_open);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
    }

    /**
     * gameIdBean must be non-null, since its id is read at once; moduleId and modulePosition are
     * kept only by the click listener and go into the report as given.
     */
    public void setData(final GameIdBean gameIdBean, final OnGameItemClickListener listener, final String moduleId, final String modulePosition) {
        // Looked up by id only, so the bean's other fields do not change what is shown.
        final GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameIdBean.getGameId());
        // If the game is not in GameInfoCache, the views are cleared and the open button gets
        // no listener.
        if (gameInfo != null) {
            ImageLoader.loadImg(this.context, this.iconView, gameInfo.getGameImageSpread(), R.drawable.vs_game_default_card);
            this.nameView.setText(gameInfo.getGameName());
            this.descView.setText(gameInfo.getGameDesc());
            // A new listener replaces the previous one, so a rebound item always opens the game
            // from the latest call.
            this.openView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, the open button does nothing: no launch and no report.
                    if (listener != null) {
                        GameSource.getInstance().setSource("home_icon");
                        // The model is built from gameIdBean at tap time, not from the cached
                        // gameInfo.
                        listener.onGameModuleClick(GameModelFactory.convertToGameModel(gameIdBean));
                        HashMap<String, String> ids = new HashMap<>();
                        ids.put("game_id", gameIdBean.getGameId() + "");
                        ids.put("position", gameIdBean.getSeqNum());
                        ids.put("module_id", moduleId);
                        ids.put("module_postion", modulePosition);
                        // This item always sends type 2 for the same event that FictitiousGameView
                        // sends as 3.
                        ids.put("type", String.valueOf(2));
                        DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_HOME_POSITION_CLICK, DataReportUtils.TYPE_JUMP, ids);
                    }
                }
            });
        } else {
            // Through Glide, so a load still running for the earlier game is cancelled.
            ImageLoader.loadImg(this.context, this.iconView, null, R.drawable.vs_game_default_card);
            // Texts are emptied so a rebound item does not keep the previous game's name and
            // description.
            this.nameView.setText("");
            this.descView.setText("");
            // Removing the listener stops a tap from opening the game this item showed before.
            this.openView.setOnClickListener(null);
        }

    }
}
