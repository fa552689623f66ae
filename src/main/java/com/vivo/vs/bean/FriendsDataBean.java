/*
 * Return result adding a single string user id to the inherited common fields.
 */
package com.vivo.vs.bean;

public class FriendsDataBean extends ReturnCommonBean{
    private String userId;
}
