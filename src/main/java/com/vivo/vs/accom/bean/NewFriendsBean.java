/*
 * Return result holding a list of new-friend records; the setter keeps the given list reference as
 * is, without copying or null checks.
 */
package com.vivo.vs.accom.bean;

import com.vivo.vs.core.bean.ReturnCommonBean;

import java.util.List;

public class NewFriendsBean extends ReturnCommonBean {
    private List<NewFriendBean> newFriendsRecordList;

    public List<NewFriendBean> getNewFriendsRecordList() {
        return newFriendsRecordList;
    }

    public void setNewFriendsRecordList(List<NewFriendBean> newFriendsRecordList) {
        this.newFriendsRecordList = newFriendsRecordList;
    }
}
