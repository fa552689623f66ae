/*
 * Loads a game's ranking list and then fills it in page by page with each user's nickname, avatar
 * and signature. getRankingList fetches the raw ranks, caches them with the caller's own rank,
 * works out how many pages of 20 there are and starts queryFriendsInfo. Each successful user-info
 * reply turns one page into display items, hands them to the view and advances currentPage, so a
 * later queryFriendsInfo call fetches the next page. On error code 20000 the cached list for the
 * same game is reused instead. Every callback first returns if the view is gone or finishing.
 */
package com.vivo.vs.game.module.ranking;

import android.content.Context;
import android.support.annotation.NonNull;

import com.vivo.ic.VLog;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.UserIdBean;
import com.vivo.vs.core.bean.UserInfoBean;
import com.vivo.vs.core.bean.UserInfosBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestChuserList;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.game.bean.RankItemBean;
import com.vivo.vs.game.bean.RankingItemBean;
import com.vivo.vs.game.bean.requestbean.RequestGameRanking;
import com.vivo.vs.game.bean.responsebean.ResponseGameRanking;
import com.vivo.vs.game.net.GameRequestUrls;
import com.vivo.vs.game.utils.GamePreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingPresenter extends BasePresenter<IRankView> {
    //---------------------- local data --------------------------
    private int pageCount = -1;//需要查询多少页

    /**
     * One-based, and advanced only after a page's user info has been merged.
     */
    private int currentPage = 1;//当前查询页码

    /**
     * Full ranking from the server or the cache; each page is a 20-item window into it.
     */
    private List<RankingItemBean> rankingItems;//接口返回的原始数据列表

    /**
     * Display items for the current page only; cleared at the start of each queryFriendsInfo, and
     * this same instance is handed to the view each time.
     */
    private List<RankItemBean> rankItems = new ArrayList<>();

    //----------------------------------------------------------

    public RankingPresenter(Context context, IRankView view) {
        super(context, view);
    }

    public void getRankingList(final RequestGameRanking request) {
        // Drops the previous list before the new one is fetched.
        rankingItems = null;

        NetWork.url(GameRequestUrls.GET_GAME_RANKINGLIST)
                .requestData(request)
                .requestService("api.rankinglist")
                .reponseClass(ResponseGameRanking.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object responseBean) {
                        handleRankingResponse((ResponseGameRanking) responseBean);
                    }

                    public void handleRankingResponse(@NonNull ResponseGameRanking ranking) {
                        if (iView == null || iView.isFinishing()) {
                            return;
                        }

                        // Only a zero result with at least one item counts as data; anything else
                        // clears the view's list.
                        if (ranking.getResult() == 0 &&
                                ranking.getRankingItemBeans() != null && ranking.getRankingItemBeans().size() > 0) {
                            VLog.d("TimeMillis", "上次请求时间 和本次请求时间 间隔大于 10s 请求");
                            rankingItems = ranking.getRankingItemBeans();
                            // The request's game id is stored with the cached response so the
                            // fallback path can check that it belongs to the same game.
                            ranking.setGameId(request.getGameId());
                            GamePreferencesManager.setRankList(ranking);//排行榜数据缓存
                            int rank = ranking.getRanking();
                            GamePreferencesManager.setRank(rank);
                            iView.updateRank(rank);
                            // Ceiling division into pages of 20: 45 items give 45 / 20 = 2 with
                            // remainder 5, so 3 pages.
                            pageCount = rankingItems.size() / 20;
                            if (rankingItems.size() % 20 > 0) {
                                pageCount += 1;
                            }

                            if (pageCount > 0) {
                                // The list size is passed as queryFriendsInfo's rankType argument
                                // and reaches addRankings unchanged.
                                queryFriendsInfo(rankingItems.size());
                            } else {
                                iView.removeRankings();
                            }
                        } else {
                            iView.removeRankings();
                        }
                    }

                    @Override
                    public void onRequestFail(int errorCode, String message) {
                        if (iView == null || iView.isFinishing()) {
                            return;
                        }
                        // Error code 20000 with a stored ranking falls back to the cache; any
                        // other failure reports a network error.
                        if (errorCode == 20000 && GamePreferencesManager.getRankList() != null){
                            VLog.d("TimeMillis", "上次请求时间 和本次请求时间 间隔小于 10s 不请求");
                            rankingItems  = GamePreferencesManager.getRankList().getRankingItemBeans();
                            // The cached list is used only if it is non-empty and was saved for
                            // the same game id as this request; otherwise the view's list is
                            // cleared.
                            if(rankingItems != null && rankingItems.size() > 0 && request.getGameId() == GamePreferencesManager.getRankList().getGameId()){
                                // Rank comes from the separately cached value, not from the cached
                                // response.
                                int rank = GamePreferencesManager.getRank();
                                iView.updateRank(rank);
                                pageCount = rankingItems.size() / 20;
                                if (rankingItems.size() % 20 > 0) {
                                    pageCount += 1;
                                }
                                if (pageCount > 0) {
                                    queryFriendsInfo(rankingItems.size());
                                } else {
                                    iView.removeRankings();
                                }
                            }else{
                                iView.removeRankings();
                            }
                        }else{
                            iView.netError();
                        }
                    }
                }).execute();
    }

    /**
     * 获取用户头像和昵称
     */
    public void queryFriendsInfo(final int rankType) {
        // Returns once every page has been loaded, and also before any list has arrived, while
        // pageCount is still -1.
        if (currentPage > pageCount) {
            return;
        }
        rankItems.clear();
        // Start of the page's window: page 3 begins at (3 - 1) * 20 = 40.
        final int index = (currentPage - 1) * 20;
        final List<UserIdBean> userIdsList = new ArrayList<>();
        try {
            for (int i = index; i < index + 20; i++) {
                // The last page may be short: with 45 items, page 3 collects the ids at 40 to 44
                // and then stops.
                if (rankingItems.size() <= i) {
                    break;
                }
                UserIdBean userIdBean = new UserIdBean();
                userIdBean.setUserId(rankingItems.get(i).getUserId());
                userIdsList.add(userIdBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestChuserList requestChuserList = new RequestChuserList();
        // The request is made on behalf of the signed-in user, using the token and id from the
        // user cache.
        requestChuserList.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestChuserList.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestChuserList.setUserIdsList(userIdsList);

        NetWork.url(GameRequestUrls.QUERY_BATCHUSERLIST)
                .requestData(requestChuserList)
                .requestService("api.querybatchuserlist")
                .reponseClass(UserInfosBean.class)
                .callBack(new NetWork.ICallBack() {
                    @Override
                    public void onRequestFinish(@NonNull Object responseBean) {
                        handleUserInfosResponse((UserInfosBean) responseBean);
                    }

                    public void handleUserInfosResponse(@NonNull UserInfosBean userInfos) {
                        if (iView == null || iView.isFinishing()) {
                            return;
                        }

                        if (userInfos != null && userInfos.getUserList() != null) {
                            try {
                                // Indexed by user id so each ranking item finds its profile in one
                                // lookup; if an id repeats, the last profile wins.
                                Map<Object, UserInfoBean> infoMap = new HashMap<>();
                                for (UserInfoBean info : userInfos.getUserList()) {
                                    infoMap.put(info.getUserId(), info);
                                }
                                List<RankingItemBean> subList;
                                // The last page runs to the end of the list and every other page
                                // takes exactly 20 items, matching the ids that were sent.
                                if (currentPage == pageCount) {
                                    subList = rankingItems.subList(index, rankingItems.size());
                                } else {
                                    subList = rankingItems.subList(index, index + 20);
                                }
                                // Advanced here so the next call fetches the following page.
                                currentPage++;
                                for (RankingItemBean item : subList) {
                                    UserInfoBean infoBean = infoMap.get(item.getUserId());
                                    RankItemBean rankItemBean = new RankItemBean();
                                    // Users with no returned profile still appear, with only their
                                    // id, score and rank set.
                                    if (infoBean != null) {
                                        rankItemBean.setNickName(infoBean.getNickName());
                                        rankItemBean.setHeadUrl(infoBean.getPhotoUrl());
                                        rankItemBean.setNickMessage(infoBean.getSignInfo());
                                    }
                                    rankItemBean.setUserId(item.getUserId());
                                    rankItemBean.setScore(item.getScore());
                                    rankItemBean.setRank(item.getRankNumber());
                                    rankItems.add(rankItemBean);
                                }

                                // Delivers only this page's items, together with the rankType the
                                // caller passed in.
                                iView.addRankings(rankItems, rankType);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            iView.netError();
                        }
                    }

                    @Override
                    public void onRequestFail(int errorCode, String message) {
                        if (iView == null || iView.isFinishing()) {
                            return;
                        }
                        // A failed user-info request reports a network error without advancing
                        // currentPage, so calling again retries the same page.
                        iView.netError();
                    }
                }).execute();
    }
}
