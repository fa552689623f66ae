package com.vivo.vs.game.module.game;

import com.vivo.vs.core.base.ui.BaseView;
import com.vivo.vs.game.bean.Banner;
import com.vivo.vs.game.bean.GameModuleBean;
import com.vivo.vs.game.bean.NoticeBean;

import java.util.List;

/**
 * View contract driven by GamePresenter. After a successful home load, loadSuccess is called
 * first, then the module, socket address and notice loads.
 */
public interface IGameView extends BaseView {
    /**
     * 关闭加载动画
     */
    void closeLoading();

    /**
     * 设置公告内容
     * @param notice
     */
    void setNotice(String notice);

    /**
     * 加载模块信息
     * @param bannerList
     * @param playedGamesModule
     * @param gameModuleList
     */
    void loadModuleView(List<Banner> bannerList, GameModuleBean playedGamesModule, List<GameModuleBean> gameModuleList);

    /**
     * 显示加载成功界面
     */
    void loadSuccess();

    /**
     * 显示加载失败界面
     */
    void netError();

    /**
     * 加载socket连接地址
     * @param battleUrlList
     */
    void loadSocketAddress(List<String> battleUrlList);

    /**
     * 设置系统公告
     * @param noticeList
     */
    void loadNoticeView(List<NoticeBean> noticeList);
}
