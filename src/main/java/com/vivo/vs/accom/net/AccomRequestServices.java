/*
 * Service name strings for friend list, new-friend records, unread message count and batch online
 * status. Each pairs with the same-named URL in AccomRequestUrls.
 */
package com.vivo.vs.accom.net;

import com.vivo.vs.core.net.utils.CoreRequestServices;

public class AccomRequestServices extends CoreRequestServices {

    public static final String QUERY_FRIENDS = "api.queryfriendslist";
    public static final String NEWFRIENDS_RECORDLIST = "api.newfriendsrecordlist";
    public static final String GET_UNREADMSGCOUNT = "api.unreadmsgcount";
    public static final String BATCH_USER_ON_LINESTATUS = "api.batchuseronlinestatus";
}
