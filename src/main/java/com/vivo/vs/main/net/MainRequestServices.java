package com.vivo.vs.main.net;

import com.vivo.vs.core.net.utils.CoreRequestServices;

/**
 * Service names sent with requests; each pairs with the same-named URL in MainRequestUrls.
 */
public class MainRequestServices extends CoreRequestServices {

    public static final String QUERY_BLACKLIST = "api.blacklist.query";
}
