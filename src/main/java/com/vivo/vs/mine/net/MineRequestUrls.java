package com.vivo.vs.mine.net;

import com.vivo.vs.core.net.utils.CommonUrls;
import com.vivo.vs.core.net.utils.CoreRequestUrls;

/**
 * Endpoint URLs of the mine module, fixed once at class load from the host CommonUrls returns.
 */
public class MineRequestUrls extends CoreRequestUrls {

    //对战记录
    public static final String GET_RECORD = CommonUrls.getHost() + "api/matchRecordList";

    //举报
    public static final String COMPLAINT = CommonUrls.getHost() + "api/userComplaint";
}
