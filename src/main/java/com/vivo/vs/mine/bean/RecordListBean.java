/*
 * Holds one page of game records from a server response, adding paging fields and a record list to
 * the shared return bean. The cursor, page count and total count describe the page, and each
 * RecordBean describes one past game. The class only stores values; it does no checks or
 * conversions.
 */
package com.vivo.vs.mine.bean;

import com.vivo.vs.core.bean.ReturnCommonBean;

import java.util.List;

public class RecordListBean extends ReturnCommonBean {

    /**
     * The paging values are plain ints that stay 0 until they are set.
     */
    private int cursor;
    private int pageCount;
    private int totalCount;
    /**
     * Null until set; the getter returns this list itself, so changes made by callers show up
     * here.
     */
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
     * This is an inner, not static, class, so each RecordBean needs an enclosing RecordListBean
     * instance to be created.
     */
    public class RecordBean {
        /**
         * Numeric ids default to 0 when absent.
         */
        private int gameId;
        private int opUserId;
        private String opNickName;
        private String opSex;
        private String opAddress;
        /**
         * Kept as text, so no date parsing or format check happens here.
         */
        private String opBirthday;
        private String opPhotoUrl;
        /**
         * Also a String, in whatever format the source supplies.
         */
        private String warTime;
        /**
         * A plain int with no values defined in this class; readers decide what each value means.
         */
        private int status;

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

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

        public String getWarTime() {
            return warTime;
        }

        public void setWarTime(String warTime) {
            this.warTime = warTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }


}
