/*
 * Paged game-record result: a cursor, page count and total count, plus a list of records, each
 * giving an opponent's id, nickname, sex, address, birthday and photo URL, the battle time, a win
 * or loss status and the game id.
 */
package com.vivo.vs.bean;

import java.util.List;

/**
 * Description :战绩列表
 */
public class RecordListBean extends ReturnCommonBean {
    /**
     * Paging values are stored as received; nothing here links cursor, pageCount and totalCount or
     * checks them against the list size.
     */
    private int cursor;
    private int pageCount;
    private int totalCount;
    private List<RecordBean> gameRecordsList;

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<RecordBean> getGameRecordsList() {
        return gameRecordsList;
    }

    public void setGameRecordsList(List<RecordBean> gameRecordsList) {
        this.gameRecordsList = gameRecordsList;
    }

    /**
     * Non-static inner class: each RecordBean holds a reference to its enclosing RecordListBean,
     * so it cannot be created without one.
     */
    public class RecordBean {
        /**
         * 对手用户id
         */
        private int opUserId;
        /**
         * 对手用户昵称
         */
        private String opNickName;
        /**
         * 对手用户性别
         */
        private String opSex;
        /**
         * 对手用户地址
         */
        private String opAddress;
        /**
         * 对手用户出生日期
         */
        private String opBirthday;
        /**
         * 对手用户头像url
         */
        private String opPhotoUrl;
        /**
         * 战斗时间
         */
        private String warTime;
        /**
         * 胜负状态
         */
        private int status;
        /**
         * 游戏id
         */
        private int gameId;

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        /**
         * Opponent data is carried inside each record; the opponent id is an int, while birthday
         * and sex are strings.
         */
        public int getOpUserId() {
            return opUserId;
        }

        public void setOpUserId(int opUserId) {
            this.opUserId = opUserId;
        }

        public String getOpNickName() {
            return opNickName;
        }

        public void setOpNickName(String opNickName) {
            this.opNickName = opNickName;
        }

        public String getOpSex() {
            return opSex;
        }

        public void setOpSex(String opSex) {
            this.opSex = opSex;
        }

        public String getOpAddress() {
            return opAddress;
        }

        public void setOpAddress(String opAddress) {
            this.opAddress = opAddress;
        }

        public String getOpBirthday() {
            return opBirthday;
        }

        public void setOpBirthday(String opBirthday) {
            this.opBirthday = opBirthday;
        }

        public String getOpPhotoUrl() {
            return opPhotoUrl;
        }

        public void setOpPhotoUrl(String opPhotoUrl) {
            this.opPhotoUrl = opPhotoUrl;
        }

        /**
         * The battle time is kept as a String, so its format is whatever the source supplied, and
         * no parsing happens here.
         */
        public String getWarTime() {
            return warTime;
        }

        public void setWarTime(String warTime) {
            this.warTime = warTime;
        }

        /**
         * The win or loss state is a plain int with no value range enforced in this class.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
