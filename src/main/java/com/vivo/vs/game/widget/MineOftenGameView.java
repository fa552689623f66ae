/*
 * Shows a row of frequently played games on top of OftenGameView and maps taps back to the game
 * records behind them. setData fills the row from a module bean's game list via RecentGameManager
 * and stores the click listener. Every refresh runs through toOftenGameModelList, which converts
 * GameRecentBean items to display models and keeps the bean list in mDataList so a tapped position
 * can be resolved. initChildFunc registers an update observer that refreshes from the recent-game
 * cache, from the server through loadOftenGame, or from the current list merged with the cache.
 */
package com.vivo.vs.game.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.vivo.vs.core.bean.OftenGameBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestOftenGame;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.observer.oftengameupdate.OftenGameUpdateDL;
import com.vivo.vs.core.observer.oftengameupdate.OftenGameUpdateObserver;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.widget.oftengame.OftenGameModel;
import com.vivo.vs.core.widget.oftengame.OftenGameView;
import com.vivo.vs.game.bean.GameIdBean;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.game.GameRecentBean;
import com.vivo.vs.game.module.game.RecentGameManager;
import com.vivo.vs.game.net.GameRequestUrls;

import java.util.ArrayList;
import java.util.List;

public class MineOftenGameView extends OftenGameView {

    public interface IItemClickListener {
        void onClickItemView(int position, GameRecentBean bean);
    }

    /**
     * Stays null until setData runs, and taps are ignored until then.
     */
    private IItemClickListener mItemClickListener;

    public MineOftenGameView(Context context) {
        super(context);
    }

    public MineOftenGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineOftenGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bean's game list is passed through RecentGameManager before display, and its title and
     * description become the row's header text.
     */
    public void setData(GameModuleBean bean, IItemClickListener listener) {
        initForMine(toOftenGameModelList(RecentGameManager.getInstance().getRecentGames(bean.getGameList())),
                bean.getTitle(), bean.getDesc());
        this.mItemClickListener = listener;
    }

    /**
     * Holds the beans last converted for display, in the same order as the shown items, and is
     * replaced on every refresh.
     */
    private List<GameRecentBean> mDataList;

    /**
     * Overwrites mDataList as a side effect, so index i of the result always matches mDataList at
     * index i; a null list would throw in the loop.
     */
    private List<OftenGameModel> toOftenGameModelList(List<GameRecentBean> list) {
        mDataList = list;
        List<OftenGameModel> result = new ArrayList<>();
        for (GameRecentBean item : list) {
            result.add(toOftenGameModel(item));
        }

        return result;
    }

    private OftenGameModel toOftenGameModel(GameRecentBean bean) {
        // A null entry becomes a model with empty name and image so its slot stays and positions
        // stay aligned with mDataList.
        return bean == null ? new OftenGameModel("", "") : new OftenGameModel(bean.getGameName(), bean.getGameImageUrl());
    }

    /**
     * Asks the server for the current user's often-played list, using that user's id as both the
     * requester and the target, with type 1; it reads UserInfoCache, so user info must already be
     * cached.
     */
    private void loadOftenGame() {
        RequestOftenGame request = new RequestOftenGame();
        request.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        request.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        request.setTargetUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        request.setType(1);

        NetWork.url(GameRequestUrls.GET_OFTEN)
                .requestData(request)
                .requestService("api.queryoftengamelist")
                .reponseClass(OftenGameBean.class)
                .callBack(new NetWork.ICallBack<OftenGameBean>() {
                    @Override
                    public void onRequestFinish(@NonNull OftenGameBean oftenGameBean) {
                        // The server's played-game list is reduced to game ids and passed through
                        // RecentGameManager before being shown.
                        List<GameIdBean> gameIdBeen = GameIdBean.getOftenBean(oftenGameBean.getPlayGamesList());
                        updatePersonalOften(toOftenGameModelList(RecentGameManager.getInstance().getRecentGames(gameIdBeen)));
                    }

                    @Override
                    public void onRequestFail(int code, @Nullable String message) {
                        // On failure the view keeps its previous content and shows a toast only
                        // when the server gave a non-empty message.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.showToast(message);
                        }
                    }
                }).execute();
    }

    public List<GameRecentBean> getDataList() {
        return mDataList;
    }

    @Override
    protected void initChildFunc() {
        OftenGameUpdateDL.getInstance().setObserver(new OftenGameUpdateObserver() {
            @Override
            public void updateOftenGame() {
                // Prefers the local recent-game cache when it holds enough entries, goes to the
                // server only when user info is cached, and otherwise rebuilds from the current
                // list merged with the cache.
                if (RecentGameManager.getInstance().recentCacheEnough()) {
                    updatePersonalOften(toOftenGameModelList(RecentGameManager.getInstance().getRecentGames(null)));
                } else {
                    if (UserInfoCache.getInstance().isHaveUserInfo()) {
                        loadOftenGame();
                    } else {
                        updatePersonalOften(toOftenGameModelList(RecentGameManager.getInstance().getRecentGamesWithCache(mDataList)));
                    }
                }
            }
        });
    }

    @Override
    protected void onGameItemClick(int position) {
        // Ignores taps before a listener is set or before any data has been converted.
        if (mItemClickListener == null || mDataList == null) {
            return;
        }

        // The bounds check drops a position outside the current list, such as one tapped while the
        // list is being replaced.
        if (position >= 0 && position < mDataList.size()) {
            mItemClickListener.onClickItemView(position, mDataList.get(position));
        }
    }
}
