/*
 * Renders one chat-list row showing two head images and a grid of four frequently played games,
 * and turns a tap on a game slot into a game-id callback. Each constructor inflates the row layout
 * into this view and binds its child views. updateData must then be called with a Msg before any
 * slot is tapped, because it stores the message's game data and the listener that the click path
 * reads. Taps on the four slots go through onViewClicked to openGame, which looks the game up by
 * slot index in the stored data and passes its id to the listener.
 */
package com.vivo.vs.module.accompany.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vivo.vs.R;
import com.vivo.vs.bean.GameListBean;
import com.vivo.vs.bean.Msg;
import com.vivo.vs.bean.OftenGameBean;
import com.vivo.vs.bean.cache.GameInfoCache;

import unnamed.GameClickListener;
import unnamed.OftenGameData;
import unnamed.ImageLoader;

public class OftenGameItem extends RelativeLayout {

    /**
     * Kept from init so the image loader calls in bindGames use the same context the row was built
     * with.
     */
    private Context context;

    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.iv_game_one)
    ImageView ivGameOne;
    @BindView(R.id.tv_game_one)
    TextView tvGameOne;
    @BindView(R.id.iv_game_two)
    ImageView ivGameTwo;
    @BindView(R.id.tv_game_two)
    TextView tvGameTwo;
    @BindView(R.id.iv_game_three)
    ImageView ivGameThree;
    @BindView(R.id.tv_game_three)
    TextView tvGameThree;
    @BindView(R.id.iv_game_four)
    ImageView ivGameFour;
    @BindView(R.id.tv_game_four)
    TextView tvGameFour;
    @BindView(R.id.ll_to_game)
    LinearLayout llToGame;
    @BindView(R.id.iv_head_one)
    ImageView ivHeadOne;
    @BindView(R.id.iv_head_two)
    ImageView ivHeadTwo;

    /**
     * Both this and oftenGameData are replaced on every updateData call, so a reused row forwards
     * taps to the listener and games of the message it last displayed.
     */
    private GameClickListener gameClickListener;
    private OftenGameData oftenGameData;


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

    /**
     * Inflating with this as root attaches the layout to this view and returns this view, so the
     * bind call fills this object's annotated fields from its own children.
     */
    private void init(Context context) {
        View view = inflate(context, R.layout.item_often_game, this);
        ButterKnife.bind(view);
        this.context = context;
    }

    /**
     * Called for each bind from a list adapter: refreshes the heads and game slots from msg, then
     * hides the time header; position and adapter are passed only to hideTime.
     */
    public void updateData(GameClickListener listener, int position, Msg msg, Adapter adapter) {
        bindGames(msg, listener);
        hideTime(msg, position, adapter);
    }

    private void bindGames(Msg msg, GameClickListener listener) {
        oftenGameData = msg.getOftenGame();
        gameClickListener = listener;

        // Head images are loaded before the size check, so they update even when the game slots
        // are left as they were.
        ImageLoader.loadHeadImage(context, ivHeadOne, oftenGameData.getHeadOneUrl());
        ImageLoader.loadHeadImage(context, ivHeadTwo, oftenGameData.getHeadTwoUrl());

        // The four game slots are only filled when at least four games are present
        if (oftenGameData.getGames().size() >= 4) {
            // Slot n shows games.get(n-1), with its name and image taken from the cached game info
            // for that id. When there are fewer than four, no slot is touched, so earlier contents
            // stay.
            GameListBean.GameInfo game1 = GameInfoCache.getInstance()
                    .getGameInfo(oftenGameData.getGames().get(0).getGameId());
            ImageLoader.loadGameImage(context, ivGameOne, game1.getGameImageUrl());
            tvGameOne.setText(game1.getGameName());

            GameListBean.GameInfo game2 = GameInfoCache.getInstance()
                    .getGameInfo(oftenGameData.getGames().get(1).getGameId());
            ImageLoader.loadGameImage(context, ivGameTwo, game2.getGameImageUrl());
            tvGameTwo.setText(game2.getGameName());

            GameListBean.GameInfo game3 = GameInfoCache.getInstance()
                    .getGameInfo(oftenGameData.getGames().get(2).getGameId());
            ImageLoader.loadGameImage(context, ivGameThree, game3.getGameImageUrl());
            tvGameThree.setText(game3.getGameName());

            GameListBean.GameInfo game4 = GameInfoCache.getInstance()
                    .getGameInfo(oftenGameData.getGames().get(3).getGameId());
            ImageLoader.loadGameImage(context, ivGameFour, game4.getGameImageUrl());
            tvGameFour.setText(game4.getGameName());
        }
    }

    /**
     * Hides the time header in every case; none of the arguments change the outcome.
     */
    private void hideTime(Msg msg, final int position, Adapter chatAdapter) {
        rlTime.setVisibility(View.GONE);
    }

    @OnClick({R.id.rl_game_one, R.id.rl_game_two, R.id.rl_game_three, R.id.rl_game_four})
    public void onViewClicked(View view) {
        // Maps each slot container id to a zero-based index, rl_game_one to 0 up to rl_game_four
        // to 3, matching the order in which bindGames fills the slots.
        switch (view.getId()) {
            case R.id.rl_game_one:
                openGame(0);
                break;
            case R.id.rl_game_two:
                openGame(1);
                break;
            case R.id.rl_game_three:
                openGame(2);
                break;
            case R.id.rl_game_four:
                openGame(3);
                break;
        }
    }

    private void openGame(int index) {
        // Uses the same four-game threshold as bindGames, so a tap does nothing when fewer than
        // four games are present; with three games, even the first slot ignores taps.
        if (oftenGameData.getGames().size() >= 4) {
            gameClickListener.onGameClick(oftenGameData.getGames().get(index).getGameId());
        }
    }
}
