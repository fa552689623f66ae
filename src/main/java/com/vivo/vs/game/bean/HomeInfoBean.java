/*
 * Carries the home page payload on top of the common return fields: a banner list, the
 * played-games module, the configured game modules, a list of battle URL strings and
 * announcements. No field is initialised here, so any part that is never set stays null, and
 * callers must check for null before iterating. toString nests the toString output of each list
 * and module.
 */
package com.vivo.vs.game.bean;

import com.vivo.vs.core.bean.ReturnCommonBean;

import java.util.List;

public class HomeInfoBean extends ReturnCommonBean {

    private List<Banner> bannerList;

    private GameModuleBean playedGamesModule;

    private List<GameModuleBean> configGameModuleList;
    private List<String> battleUrlList;
    private List<NoticeBean> announcements;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public GameModuleBean getPlayedGamesModule() {
        return playedGamesModule;
    }

    public void setPlayedGamesModule(GameModuleBean playedGamesModule) {
        this.playedGamesModule = playedGamesModule;
    }

    public List<GameModuleBean> getConfigGameModuleList() {
        return configGameModuleList;
    }

    public void setConfigGameModuleList(List<GameModuleBean> configGameModuleList) {
        this.configGameModuleList = configGameModuleList;
    }

    public List<String> getBattleUrlList() {
        return battleUrlList;
    }

    public void setBattleUrlList(List<String> battleUrlList) {
        this.battleUrlList = battleUrlList;
    }

    public List<NoticeBean> getAnnouncements() {
        return announcements;
    }

    /**
     * Stores the given list reference itself under announcements; later changes to that list show
     * through the getter.
     */
    public void setAnnouncements(List<NoticeBean> notices) {
        this.announcements = notices;
    }

    @Override
    public String toString() {
        return "HomeInfoBean{" +
                "bannerList=" + bannerList +
                ", playedGamesModule=" + playedGamesModule +
                ", configGameModuleList=" + configGameModuleList +
                ", battleUrlList=" + battleUrlList +
                ", announcements=" + announcements +
                '}';
    }
}
