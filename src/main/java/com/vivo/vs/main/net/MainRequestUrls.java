package com.vivo.vs.main.net;

import com.vivo.vs.core.net.utils.CommonUrls;
import com.vivo.vs.core.net.utils.CoreRequestUrls;

/**
 * Endpoint URLs are fixed once at class load from the host CommonUrls returns at that moment.
 */
public class MainRequestUrls extends CoreRequestUrls {

    //黑名单列表
    public static final String QUERY_BLACKLIST = CommonUrls.getHost() + "api/user/blackList";
}
