/*
 * Persists game-module data to shared preferences as Gson JSON under fixed keys: the ranking
 * response, the selected rank, the home info, system notices with their dialog show counts, the
 * recent games and the location-permission switch. Each setter serializes and writes the whole
 * value, and each getter reads and parses it again, so returned objects are fresh and changing
 * them does not touch storage. Notice updates read the stored list first so that show counts
 * survive a refresh. cacheNoticeDialogShow increments one entry and rewrites the whole list.
 */
package com.vivo.vs.game.utils;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.PreferencesUtils;
import com.vivo.vs.core.utils.Setting;
import com.vivo.vs.core.widget.recycler.util.ListUtils;
import com.vivo.vs.game.bean.HomeInfoBean;
import com.vivo.vs.game.bean.NoticeBean;
import com.vivo.vs.game.bean.game.GameRecentBean;
import com.vivo.vs.game.bean.responsebean.ResponseGameRanking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamePreferencesManager extends CorePreferencesManager {

    /**
     * 排行榜数据  存储
     */
    public static void setRankList(ResponseGameRanking rankList) {
        // The whole response is serialized; a null rankList is stored as the JSON text null.
        String jsonrank = BaseApplication.getGson().toJson(rankList);
        PreferencesUtils.putString(BaseApplication.getInstance(), "rank_list", jsonrank);
    }

    /**
     * 排行榜数据  获取
     */
    public static ResponseGameRanking getRankList() {
        String mCacheRank = PreferencesUtils.getString(BaseApplication.getInstance(), "rank_list");
        // Missing or empty data parses to null, which is replaced by an empty ResponseGameRanking
        // so callers never get null. Malformed JSON throws instead.
        ResponseGameRanking rankList = BaseApplication.getGson().fromJson(mCacheRank, ResponseGameRanking.class);
        if (rankList == null) {
            return new ResponseGameRanking();
        } else {
            return rankList;
        }
    }

    /**
     * 当前游戏排行榜 存储当前展示的是哪个游戏的排行榜
     */
    public static void setRank(int rank) {
        PreferencesUtils.putInt(BaseApplication.getInstance(), "current_rank", rank);
    }

    public static int getRank() {
        // Returns -1 when no rank has been stored, the same value GameConstant.CURRENT_RANK starts
        // with.
        return PreferencesUtils.getInt(BaseApplication.getInstance(), "current_rank", -1);
    }

    /**
     * 首页信息  存储
     */
    public static void setHomeInfoBean(HomeInfoBean listBeanResult) {
        String jsonrank = BaseApplication.getGson().toJson(listBeanResult);
        PreferencesUtils.putString(BaseApplication.getInstance(), "home_info_bean", jsonrank);
    }

    /**
     * 首页信息  获取
     */
    public static HomeInfoBean getHomeInfoBean() {
        String listBeanResult = PreferencesUtils.getString(BaseApplication.getInstance(), "home_info_bean");
        // Unlike getRankList there is no empty fallback, so the result is null when nothing has
        // been stored.
        return BaseApplication.getGson().fromJson(listBeanResult, HomeInfoBean.class);
    }

    /**
     * 保存（更新）通知信息，会过滤过期信息
     *
     * @param noticeBeans 新的通知列表（可能携带过期通知信息）
     * @return 传入的通知列表（空时返回空列表）
     */
    @NonNull
    public static List<NoticeBean> updateSystemNoticeList(List<NoticeBean> noticeBeans) {
        // A null or empty list clears the stored notices, which also discards every saved show
        // count.
        if (ListUtils.isNullOrEmpty(noticeBeans)) {
            PreferencesUtils.putString(BaseApplication.getInstance(), "system_notice_bean", "");
            return new ArrayList<>();
        }
        // Stored notices are indexed by id; if two share an id, the later one in the list wins.
        Map<Long, NoticeBean> localNoticeMap = new HashMap<>();
        List<NoticeBean> localNotices = getSystemNoticeList();
        // 把本地通知转换为map，方便查询
        for (NoticeBean localBean : localNotices) {
            if (localBean == null) {
                continue;
            }
            localNoticeMap.put(localBean.getId(), localBean);
        }

        // Expiry is judged against server time, not the device clock. A notice whose end stamp
        // equals now is still kept.
        long now = Setting.getServerTime();

        // 将新通知和本地通知比较，更新新通知里面的显示次数，滤除过期信息
        List<NoticeBean> filteredList = new ArrayList<>();
        for (NoticeBean newBean : noticeBeans) {
            if (newBean == null) {
                continue;
            }
            if (localNoticeMap.containsKey(newBean.getId())) {
                // The count is written into the incoming object itself, so the caller's list
                // changes in place.
                newBean.setDialogShowCount(localNoticeMap.get(newBean.getId()).getDialogShowCount());
            }
            // 如果有效
            if (newBean.getEndTimeStamp() >= now) {
                filteredList.add(newBean);
            }
        }
        // Only unexpired, non-null notices are stored. Example: incoming ids 1 (ends after now)
        // and 2 (already ended), with id 1 stored at count 3, leaves just id 1 stored, with count
        // 3.
        String result = BaseApplication.getGson().toJson(filteredList);
        PreferencesUtils.putString(BaseApplication.getInstance(), "system_notice_bean", result);
        // Returns the original input list, with expired and null entries included and the copied
        // counts applied, not the filtered list that was stored.
        return noticeBeans;
    }

    @NonNull
    public static List<NoticeBean> getSystemNoticeList() {
        String data = PreferencesUtils.getString(BaseApplication.getInstance(), "system_notice_bean");
        // The anonymous TypeToken keeps the List<NoticeBean> element type at runtime, so Gson
        // builds NoticeBean items rather than generic maps.
        List<NoticeBean> list = BaseApplication.getGson().fromJson(data, new TypeToken<List<NoticeBean>>() {
        }.getType());
        return list == null ? new ArrayList<NoticeBean>() : list;
    }

    /**
     * 缓存通知弹框的显示次数
     *
     * @param noticeBean 需要缓存的通知
     */
    public static void cacheNoticeDialogShow(NoticeBean noticeBean) {
        if (noticeBean == null) {
            return;
        }
        List<NoticeBean> notices = getSystemNoticeList();
        if (notices == null) {
            return;
        }
        for (NoticeBean notice : notices) {
            if (notice == null) {
                continue;
            }
            // Only the first stored notice with the same id is incremented before the whole list
            // is rewritten; if no id matches, nothing is written.
            if (notice.getId() == noticeBean.getId()) {
                // 当前通知弹框显示次数+1
                notice.addDialogShowCount();
                String result = BaseApplication.getGson().toJson(notices);
                PreferencesUtils.putString(BaseApplication.getInstance(), "system_notice_bean", result);
                return;
            }
        }
    }

    /**
     * 写入最近玩过的游戏列表到本地缓存
     */
    public static void setRecentGameList(List<GameRecentBean> list) {
        String recentGameList = BaseApplication.getGson().toJson(list);
        PreferencesUtils.putString(BaseApplication.getInstance(), "recent_game_list", recentGameList);
    }

    /**
     * 从本地缓存获取最近玩过的游戏列表
     */
    public static List<GameRecentBean> getRecentGameList() {
        String data = PreferencesUtils.getString(BaseApplication.getInstance(), "recent_game_list");
        // Unlike getSystemNoticeList, this can return null when nothing is stored, so callers must
        // check for null.
        return BaseApplication.getGson().fromJson(data, new TypeToken<List<GameRecentBean>>() {}.getType());
    }

    /**
     * “位置信息”存储
     *
     * @param open 是否开启定位权限设置
     */
    public static void setOpenLocationAuthority(boolean open) {
        // Stored as a boolean under its own key, separate from the JSON entries.
        PreferencesUtils.putBoolean(BaseApplication.getInstance(), "open_location_authority", open);
    }


    /**
     * “位置信息”获取
     */
    public static boolean isOpenLocationAuthority() {
        // Returns false when the key has never been written.
        return PreferencesUtils.getBoolean(BaseApplication.getInstance(), "open_location_authority", false);
    }
}
