/*
 * Converts server and cache records into the game model types, and from those into the flat
 * GameRecentBean and ExposureItem forms used for recent lists and exposure reporting. GameIdBean
 * records are routed by game type to one of three beans, and the recent and exposure conversions
 * build on those models. A null input returns an empty list or a placeholder bean, except in the
 * banner conversion.
 */
package com.vivo.vs.game.bean.game;

import com.vivo.vs.core.bean.GameListBean;
import com.vivo.vs.game.bean.Banner;
import com.vivo.vs.game.bean.GameIdBean;
import com.vivo.vs.game.module.game.exposure.ExposureItem;

import java.util.ArrayList;
import java.util.List;

public class GameModelFactory {

    /**
     * Game type 1 gives a battle bean, 2 a hybrid bean carrying the quick game fields, and 3 a
     * no-battle bean. Any other type falls back to a battle bean, and so does a null record, which
     * gets id 0 and an empty sequence number.
     */
    public static IGameModuleModel convertToGameModel(GameIdBean Vo) {
        if (null == Vo) {
            return new GameBattleBean(0, "");
        }
        IGameModuleModel GameModel = null;
        switch (Vo.getGameType()) {
            case 1:
                GameModel = new GameBattleBean(Vo.getGameId(), Vo.getSeqNum());
                break;
            case 2:
                GameModel = new GameHybridBean(Vo.getGameId(), Vo.getSeqNum(), Vo.getQuickGamePkgName(),
                        Vo.getQuickGameName(), Vo.getQuickGameIcon(), Vo.getQuickGameDesc());
                break;
            case 3:
                GameModel = new GameNoBattleBean(Vo.getGameId(), Vo.getSeqNum());
                break;
            default:
                GameModel = new GameBattleBean(Vo.getGameId(), Vo.getSeqNum());
                break;
        }
        return GameModel;
    }

    /**
     * Keeps the size and order of the input; a null element becomes the id-0 placeholder instead
     * of being dropped.
     */
    public static List<IGameModuleModel> convertToGameModelList(List<GameIdBean> VoList) {
        if (null == VoList) {
            return new ArrayList<>();
        }
        List<IGameModuleModel> GameModelList = new ArrayList<>();
        for (GameIdBean gameIdBean : VoList) {
            IGameModuleModel GameModel = convertToGameModel(gameIdBean);
            GameModelList.add(GameModel);
        }
        return GameModelList;
    }

    public static GameRecentBean convertToGameRecentBean(GameListBean.GameInfo vo) {
        if (null == vo) {
            return new GameRecentBean();
        }
        int skipType, reportType;
        // The route depends on the game mode: mode 2 or any negative mode counts as battle. For
        // example, mode 1 yields SKIP_NO_BATTLE and REPORT_NO_BATTLE.
        if (!isBattleGame(vo.getGameMode())) {
            skipType = GameModelContract.SKIP_NO_BATTLE;
            reportType = GameModelContract.REPORT_NO_BATTLE;
        } else {
            skipType = GameModelContract.SKIP_BATTLE;
            reportType = GameModelContract.REPORT_BATTLE;
        }
        return new GameRecentBean(vo.getGameId(), vo.getGameName(), vo.getGameImageUrl(), String.valueOf(vo.getGameId()), skipType, reportType);
    }

    public static GameRecentBean convertToGameRecentBean(IGameModuleModel vo) {
        if (null == vo) {
            return new GameRecentBean();
        }
        // Uses the list-type image. For battle and no-battle models, this call is where the name
        // and image are read from the game cache.
        return new GameRecentBean(vo.getGameID(), vo.getName(), vo.getImageUrl(GameModelContract.TYPE_LIST), vo.getSkipKey(), vo.getSkipType(), vo.getReportType());
    }

    public static GameRecentBean convertToGameRecentBean(Banner banner) {
        // A banner always maps to a hybrid entry whose skip key is the banner content, with the
        // quick game id cast to int.
        return new GameRecentBean((int) banner.getQuickGameId(), banner.getQuickGameName(), banner.getQuickGameIcon(), banner.getContent(), GameModelContract.SKIP_HYBRID, GameModelContract.REPORT_HYBRID);
    }

    public static List<GameRecentBean> convertToGameRecentList(List<GameIdBean> VoList) {
        if (null == VoList) {
            return new ArrayList<>();
        }
        List<GameRecentBean> GameModelList = new ArrayList<>();
        for (GameIdBean gameIdBean : VoList) {
            GameRecentBean GameModel = convertToGameRecentBean(convertToGameModel(gameIdBean));
            GameModelList.add(GameModel);
        }
        return GameModelList;
    }

    /**
     * 转为上报曝光bean
     */
    public static ExposureItem convertToExposureItem(IGameModuleModel vo) {
        if (null == vo) {
            return new ExposureItem(0L, "");
        }
        return new ExposureItem(vo.getGameID(), vo.getSeqNum());
    }

    /**
     * 转为上报曝光bean list
     */
    public static List<ExposureItem> convertToExposureItem(List<GameRecentBean> list) {
        List<ExposureItem> exposureItems = new ArrayList<>();
        if (list == null) {
            return exposureItems;
        }
        ExposureItem exposureItem;
        for (int i = 0; i < list.size(); i++) {
            GameRecentBean model = list.get(i);
            if (model == null) {
                continue;
            }
            // The list position becomes the sequence value, and a skipped null entry still uses up
            // its index: for [a, null, b] the items get "0" and "2".
            exposureItem = new ExposureItem(model.getGameId(), String.valueOf(i));
            exposureItems.add(exposureItem);
        }
        return exposureItems;
    }

    /**
     * 是否是对战游戏
     */
    public static boolean isBattleGame(int gamemode) {
        // True for mode 2 or any negative mode; 0, 1 and values above 2 count as non-battle.
        return gamemode < 0 || gamemode == 2;
    }
}
