/*
 * Home page response holding a banner list, one module of played games, further configured game
 * modules and a list of battle URL strings, on top of the inherited common return fields; toString
 * prints all four, showing null ones as "null".
 */
package com.vivo.vs.bean;

import java.util.List;

/**
 * 首页信息
 */
public class HomeInfoBean extends ReturnCommonBean {

    /**
     * 首页轮播列表
     */
    private List<Banner> bannerList;

    /**
     * A single module, unlike configGameModuleList, which holds several.
     */
    private GameModuleBean playedGamesModule;

    /**
     * 其他模块需要展示的游戏
     */
    private List<GameModuleBean> configGameModuleList;

    private List<String> battleUrlList;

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

    @Override
    public String toString() {
        // Lists are printed through their own toString, so the output grows with list size;
        // inherited fields are not included.
        return "HomeInfoBean{" +
                "bannerList=" + bannerList +
                ", playedGamesModule=" + playedGamesModule +
                ", configGameModuleList=" + configGameModuleList +
                ", battleUrlList=" + battleUrlList +
                '}';
    }
}
