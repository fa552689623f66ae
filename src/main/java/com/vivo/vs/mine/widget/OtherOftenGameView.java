/*
 * Shows the games another player often plays, and tapping them does nothing. setDataNoClick looks
 * up each game id in GameInfoCache, turns the name and image URL into an OftenGameModel in list
 * order, and passes the models to the base view's initForOther. The two empty overrides switch off
 * the base view's click handling and child setup.
 */
package com.vivo.vs.mine.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.vs.core.bean.OftenGameBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.widget.oftengame.OftenGameModel;
import com.vivo.vs.core.widget.oftengame.OftenGameView;

import java.util.ArrayList;
import java.util.List;

/**
 * The games another player often plays, on their profile; tapping them starts nothing.
 */
public class OtherOftenGameView extends OftenGameView {

    public OtherOftenGameView(Context context) {
        super(context);
    }

    public OtherOftenGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherOftenGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataNoClick(List<OftenGameBean.OftenGame> list) {
        List<OftenGameModel> models = new ArrayList<>();
        for (OftenGameBean.OftenGame game : list) {
            GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(game.getGameId());
            models.add(new OftenGameModel(info.getGameName(), info.getGameImageUrl()));
        }
        initForOther(models);
    }

    /**
     * Left empty, so tapping an item on another player's list starts nothing.
     */
    @Override
    protected void onGameItemClick(int pos) {
    }

    /**
     * Left empty, so none of the base view's extra child setup runs for this list.
     */
    @Override
    protected void initChildFunc() {
    }
}
