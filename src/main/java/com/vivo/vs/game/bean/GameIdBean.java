/*
 * Holds one game entry: an id, an online count, a sequence string, a type and quick-game package
 * details. It is Serializable so it can be passed whole. getGameType derives its answer from the
 * game mode in GameInfoCache, not only from the stored field. The static helpers turn flat lists
 * into models: getCpBean groups beans into fixed-size rows of models through GameModelFactory, and
 * getOftenBean builds id-only beans from often-played entries.
 */
package com.vivo.vs.game.bean;

import com.vivo.vs.core.bean.OftenGameBean;
import com.vivo.vs.core.bean.cache.GameInfoCache;
import com.vivo.vs.game.bean.game.GameModelFactory;
import com.vivo.vs.game.bean.game.IGameModuleModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameIdBean implements Serializable {

    private int moduleGameId;

    private int onlineCount; //在线人数

    private int gameId; //游戏ID

    private String seqNum; //序号

    /**
     * Defaults to 1, so beans built without a type, such as those from getOftenBean, go through
     * the battle-mode check in getGameType.
     */
    private int gameType = 1;

    private String quickGamePkgName; //快游戏包名
    private String quickGameName; //名字
    private String quickGameIcon; //图标
    private String quickGameDesc;
    private String quickGamePlatformVersion;

    public int getModuleGameId() {
        return moduleGameId;
    }

    public void setModuleGameId(int moduleGameId) {
        this.moduleGameId = moduleGameId;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    /**
     * The cache lookup runs on every call with the current gameId, so the answer can change as
     * GameInfoCache is filled. Any stored type other than 1 is returned as it is.
     */
    public int getGameType() {
        // 类型为1但不是对战游戏时按3返回
        if (gameType == 1
                && !GameModelFactory.isBattleGame(GameInfoCache.getInstance().getGameInfo(gameId).getGameMode())) {
            return 3;
        }

        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getQuickGamePkgName() {
        return quickGamePkgName;
    }

    public void setQuickGamePkgName(String quickGamePkgName) {
        this.quickGamePkgName = quickGamePkgName;
    }

    public String getQuickGameName() {
        return quickGameName;
    }

    public void setQuickGameName(String quickGameName) {
        this.quickGameName = quickGameName;
    }

    public String getQuickGameIcon() {
        return quickGameIcon;
    }

    public void setQuickGameIcon(String quickGameIcon) {
        this.quickGameIcon = quickGameIcon;
    }

    public String getQuickGameDesc() {
        return quickGameDesc;
    }

    public void setQuickGameDesc(String quickGameDesc) {
        this.quickGameDesc = quickGameDesc;
    }

    public String getQuickGamePlatformVersion() {
        return quickGamePlatformVersion;
    }

    public void setQuickGamePlatformVersion(String quickGamePlatformVersion) {
        this.quickGamePlatformVersion = quickGamePlatformVersion;
    }

    /**
     * Splits the beans into rows of step models, where a step of 0 means 2. The row count is
     * size/step rounded down, so a partial last row is dropped, and at most six rows are built.
     * For example, 15 beans with step 2 give parentNum 7, but the loop stops after row index 5:
     * the result is six rows of two, and beans 12 to 14 are unused.
     */
    public static List<List<IGameModuleModel>> getCpBean(List<GameIdBean> cpBeans, int step) {
        int step0 = step;
        if (step0 == 0) {
            step0 = 2;
        }
        List<List<IGameModuleModel>> result = new ArrayList<>();

        int size = cpBeans.size();
        int parentNum = size / step0;
        for (int i = 0; i < parentNum; i++) {
            if (i > 5) {
                break;
            }
            List<IGameModuleModel> mResultList = new ArrayList<>();
            for (int j = 0; j < step0; j++) {

                // Row i takes consecutive beans from i*step0 to i*step0+step0-1; for example, row
                // 2 with step 3 covers indices 6, 7 and 8.
                GameIdBean cpBean = cpBeans.get(i * step0 + j);

                IGameModuleModel model = GameModelFactory.convertToGameModel(cpBean);
                mResultList.add(model);
            }
            result.add(mResultList);
        }

        return result;
    }

    /**
     * Copies only each entry's game id, in list order. Other fields keep their defaults, and an
     * empty input gives an empty list.
     */
    public static List<GameIdBean> getOftenBean(List<OftenGameBean.OftenGame> cpBeans) {
        List<GameIdBean> result = new ArrayList<>();
        for (int i = 0; i < cpBeans.size(); i++) {
            GameIdBean gameIdBean = new GameIdBean();
            gameIdBean.setGameId(cpBeans.get(i).getGameId());
            result.add(gameIdBean);
        }
        return result;
    }


}
