/*
 * Return result carrying a list of user-id entries for friends, stored and returned by reference.
 */
package com.vivo.vs.bean;

import java.util.List;

public class FriendsListBean extends ReturnCommonBean{
    private List<UserIdBean> friendsList;

    public List<UserIdBean> getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(List<UserIdBean> friendsList) {
        this.friendsList = friendsList;
    }
}
