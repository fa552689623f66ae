/*
 * Carries a batch online-status result: the inherited common return fields plus a list of per-user
 * entries, each holding a user id, an online status and the last offline time.
 */
package com.vivo.vs.accom.bean;

import com.vivo.vs.core.bean.ReturnCommonBean;

import java.util.List;

public class BatchUserOnLineBean extends ReturnCommonBean{
    private List<OnLineUserBean> userList;

    public List<OnLineUserBean> getUserList() {
        return userList;
    }

    public void setUserList(List<OnLineUserBean> userList) {
        this.userList = userList;
    }

    /**
     * Inner non-static class, so each entry is bound to an enclosing BatchUserOnLineBean instance
     * and cannot be created without an outer reference.
     */
    public class OnLineUserBean {
        private int userId;
        /**
         * 在线状态
         */
        private int onLineStatus;

        /**
         * 上次离线时间
         */
        private long offLineTime;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getOnLineStatus() {
            return onLineStatus;
        }

        public void setOnLineStatus(int onLineStatus) {
            this.onLineStatus = onLineStatus;
        }

        public long getOffLineTime() {
            return offLineTime;
        }

        public void setOffLineTime(long offLineTime) {
            this.offLineTime = offLineTime;
        }
    }

}
