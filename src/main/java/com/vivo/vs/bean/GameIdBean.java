/*
 * Describes one game slot by game id, module id, sequence string and online count, and offers two
 * static builders: one cuts a flat list into rows of fixed width, the other turns often-played
 * games into entries carrying only a game id.
 */
package com.vivo.vs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameIdBean implements Serializable {
    private int gameId;
    private int moduleGameId;
    private String seqNum;
    private int onlineCount;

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
     * 将服务返回的数据转换为二维数组结构
     *
     * @param gameIdBeans 需要转换的gameID集合
     * @param num         需要转换成二维数组中一维的个数
     * @return 转换后的列表
     */
    public static List<List<GameIdBean>> getCpBean(List<GameIdBean> gameIdBeans, int num) {
        List<List<GameIdBean>> list = new ArrayList<>();
        // The row count is size / num in integer division, so a tail shorter than num is dropped:
        // 14 items with num 4 give 3 rows and the last 2 are skipped; a num of 0 throws
        // ArithmeticException.
        for (int i = 0; i < gameIdBeans.size() / num; i++) {
            //只获取6行数据
            if (i > 5) {
                break;
            }
            //记录列
            List<GameIdBean> gameIdBeanList = new ArrayList<>();
            for (int j = 0; j < num; j++) {
                gameIdBeanList.add(gameIdBeans.get(i * num + j));
            }
            //记录行
            list.add(gameIdBeanList);
        }
        return list;
    }

    public static List<GameIdBean> getOftenBean(List<OftenGameBean.OftenGame> oftenGamesList) {
        List<GameIdBean> gameIdBeanList = new ArrayList<>();
        for (int i = 0; i < oftenGamesList.size(); i++) {
            GameIdBean gameIdBean = new GameIdBean();
            gameIdBean.setGameId(oftenGamesList.get(i).getGameId());
            gameIdBeanList.add(gameIdBean);
        }
        return gameIdBeanList;
    }
}
