/*
 * Shows the two players' heads and a row of game icons from the often-played list. Tapping an icon
 * posts a GameWrap for that game's id, not marked as coming from the game panel. Each icon's image
 * comes from the game info cache by the game's id.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.bean.ChatOftenGame;
import com.vivo.vs.accom.module.chat.data.ChatOftenPlayModel;
import com.vivo.vs.accom.module.chat.event.GameWrap;
import com.vivo.vs.core.bean.OftenGameBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.widget.recycler.BaseViewHolder;
import com.vivo.vs.core.widget.recycler.SuperRecyclerItem;
import com.vivo.vs.core.utils.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The four games both players often play, shown on a chat opened from the cp match; tapping one
 * invites the other player to it.
 */
public class OftenPlayViewHolder extends BaseViewHolder {

    /**
     * The icon view ids in display order; the games array below and the binding loop follow this
     * order.
     */
    private static final int[] GAME_IDS = {R.id.iv_game_1, R.id.iv_game_2, R.id.iv_game_3, R.id.iv_game_4};

    private ImageView meHead;
    private ImageView otherHead;
    /**
     * One slot per icon id, filled once in onBindView and reused on every bind.
     */
    private final ImageView[] games = new ImageView[GAME_IDS.length];

    public OftenPlayViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindView(@NonNull View view) {
        meHead = (ImageView) view.findViewById(R.id.iv_me_head);
        otherHead = (ImageView) view.findViewById(R.id.iv_other_head);
        for (int i = 0; i < GAME_IDS.length; i++) {
            games[i] = (ImageView) view.findViewById(GAME_IDS[i]);
        }
    }

    @Override
    public void onBindData(SuperRecyclerItem data, int position) {
        ChatOftenGame oftenGame = ((ChatOftenPlayModel) data).getOftenGame();
        ImageLoader.loadUserHeadImg(meHead.getContext(), meHead, oftenGame.getMeHead());
        ImageLoader.loadUserHeadImg(otherHead.getContext(), otherHead, oftenGame.getOtherHead());
        List<OftenGameBean.OftenGame> list = oftenGame.getPlayGamesList();
        // Walks the icons, not the list, so the list must hold at least as many games as there are
        // icons, and only that many are shown.
        for (int i = 0; i < games.length; i++) {
            // Copied into a final local so each listener posts its own icon's game id.
            final int gameId = list.get(i).getGameId();
            ImageLoader.loadImg(games[i].getContext(), games[i], GameInfoCache.getInstance().getGameInfo(gameId).getGameImageUrl());
            games[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on each bind, so a reused row never posts a
                    // previous item's game.
                    EventBus.getDefault().post(GameWrap.obtain(gameId, false));
                }
            });
        }
    }
}
