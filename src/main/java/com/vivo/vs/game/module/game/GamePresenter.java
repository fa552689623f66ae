/*
 * Drives the game home screen's network loading and reports results to an IGameView. getGameList
 * fetches the game catalogue, stores it, rebuilds the game info cache, prunes recent games and
 * then chains into loadHomeInfo; if that fetch fails, loadHomeInfo still runs when a non-empty
 * cached game list exists. loadHomeInfo pushes banners, modules, socket addresses and notices to
 * the view, while refreshonlinenum separately pushes per-game online counts and a notice text.
 * Every callback first checks that the view exists and is not finishing, and does nothing
 * otherwise.
 */
package com.vivo.vs.game.module.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.core.bean.RefreshHomeNumBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestHybridBase;
import com.vivo.vs.core.bean.requestbean.RequestRefreshHomeNum;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.observer.onlinenum.OnlineNumDL;
import com.vivo.vs.core.socket.SocketConstant;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.game.R;
import com.vivo.vs.game.bean.HomeInfoBean;
import com.vivo.vs.game.bean.requestbean.RequestGameInfos;
import com.vivo.vs.game.bean.requestbean.RequestHome;
import com.vivo.vs.game.net.GameRequestUrls;
import com.vivo.vs.game.utils.GamePreferencesManager;

import java.util.HashMap;

public class GamePresenter extends BasePresenter<IGameView> {

    public GamePresenter(Context context, IGameView iView) {
        super(context, iView);
    }

    public void getGameList() {
        RequestGameInfos requestBean = new RequestGameInfos();

        NetWork.url(GameRequestUrls.GET_GAMEINFOS).requestData(requestBean).requestService("api.gameList")
                .reponseClass(GameListBean.class).callBack(new NetWork.ICallBack<GameListBean>() {
            @Override
            public void onRequestFinish(@NonNull GameListBean businessProcessingResult) {
                handleGameList(businessProcessingResult);
            }

            public void handleGameList(@NonNull GameListBean responseBean) {
                // Returns before touching preferences or caches as well, so a response arriving
                // while the view is finishing is dropped entirely.
                if (iView == null || iView.isFinishing())
                    return;

                CorePreferencesManager.setGameList(responseBean);

                // 初始化游戏信息的缓存
                GameInfoCache.getInstance().initCache();
                // handleNonExistGame looks up each recent game in GameInfoCache, so it has to come
                // after initCache; loadHomeInfo is chained last so the home page is requested only
                // once the game list has been stored.
                RecentGameManager.getInstance().handleNonExistGame();
                loadHomeInfo();
            }

            @Override
            public void onRequestFail(int errcode, String errMessage) {
                if (iView == null || iView.isFinishing())
                    return;
                // Falls back on cached data: a non-null, non-empty cached game list still leads to
                // loadHomeInfo, while a null or empty one shows the error screen.
                if (GameInfoCache.getInstance().getGameList().getGameList() != null) {
                    if (GameInfoCache.getInstance().getGameList().getGameList().size() > 0) {
                        loadHomeInfo();
                    } else {
                        iView.netError();
                    }
                } else {
                    iView.netError();
                }

                // The network-error toast appears in both branches, even when cached data lets the
                // page go on loading.
                ToastUtil.showToast(context.getResources().getString(R.string.vs_network_error));
            }
        }).execute();
    }

    public void loadHomeInfo() {
        RequestHybridBase requestBase;
        // A user with stored info sends a RequestHome carrying auth token and user id; otherwise a
        // bare RequestHybridBase is sent.
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            RequestHome home = new RequestHome();
            home.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
            home.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
            requestBase = home;
        } else {
            requestBase = new RequestHybridBase();
        }

        NetWork.url(GameRequestUrls.HOME_INFO).requestData(requestBase).requestService("api.homeinfo")
                .reponseClass(HomeInfoBean.class).callBack(new NetWork.ICallBack<HomeInfoBean>() {
            @Override
            public void onRequestFinish(@NonNull HomeInfoBean homeInfoBean) {
                handleHomeInfo(homeInfoBean);
            }

            public void handleHomeInfo(@NonNull HomeInfoBean responseBean) {
                if (iView == null || iView.isFinishing())
                    return;

                // The response is saved before any view update.
                GamePreferencesManager.setHomeInfoBean(responseBean);

                iView.loadSuccess();
                iView.loadModuleView(responseBean.getBannerList(), responseBean.getPlayedGamesModule(), responseBean.getConfigGameModuleList());
                iView.loadSocketAddress(responseBean.getBattleUrlList());
                // The view gets the list returned by
                // GamePreferencesManager.updateSystemNoticeList, not the raw announcements. The
                // socket login retry that follows runs after loadSocketAddress has handed the view
                // the battle URL list.
                iView.loadNoticeView(GamePreferencesManager.updateSystemNoticeList(responseBean.getAnnouncements()));

                // 重新连接socket
                SocketConstant.retrySocketLogin();
            }

            @Override
            public void onRequestFail(int errcode, String errMessage) {
                if (iView == null || iView.isFinishing())
                    return;

                // The server message is toasted only when non-empty; the error screen is shown
                // either way.
                if (!TextUtils.isEmpty(errMessage)) {
                    ToastUtil.showToast(errMessage);
                }
                iView.netError();
            }
        }).execute();
    }

    public void refreshonlinenum() {
        RequestRefreshHomeNum requestBean = new RequestRefreshHomeNum();
        requestBean.setType(1);

        // User id and token are added only when user info exists; otherwise the request goes out
        // without them.
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            requestBean.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
            requestBean.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        }

        NetWork.url(GameRequestUrls.REFRESH_ONLINE_NUM).requestData(requestBean).requestService("api.refreshonlinenum")
                .reponseClass(RefreshHomeNumBean.class)
                .callBack(new NetWork.ICallBack<RefreshHomeNumBean>() {
                    @Override
                    public void onRequestFinish(@NonNull RefreshHomeNumBean refreshHomeNumBean) {
                        handleRefreshNum(refreshHomeNumBean);
                    }

                    public void handleRefreshNum(@NonNull RefreshHomeNumBean responseBean) {
                        if (iView == null || iView.isFinishing())
                            return;

                        // Builds a raw map from game id to its GameList entry for OnlineNumDL; if
                        // two entries share a game id, the later one wins.
                        HashMap map = new HashMap<>();
                        for (int i = 0; i < responseBean.getGameList().size(); i++) {
                            map.put(((RefreshHomeNumBean.GameList) responseBean.getGameList().get(i)).getGameId(), responseBean.getGameList().get(i));
                        }

                        OnlineNumDL.getInstance().sendOnlineNumUpdate(map);
                        iView.setNotice(responseBean.getNotice());
                    }

                    @Override
                    public void onRequestFail(int errcode, String errMessage) {
                        if (iView == null || iView.isFinishing())
                            return;

                        // Unlike the home-info failure, this shows at most a toast and leaves the
                        // view's screen state unchanged.
                        if (!TextUtils.isEmpty(errMessage)) {
                            ToastUtil.showToast(errMessage);
                        }
                    }
                })
                .execute();
    }
}
