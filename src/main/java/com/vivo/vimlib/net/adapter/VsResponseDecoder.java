package com.vivo.vimlib.net.adapter;

import com.vivo.vimlib.net.NetClient;
import com.vivo.vs.core.net.codec.APPServiceAPIUtil;

/**
 * The VS server's reply is encoded whole by APPServiceAPIUtil; decoding it gives the {code, data}
 * JSON, whose data the parser decodes in turn.
 */
public class VsResponseDecoder implements NetClient.IResponseDecoder {
    @Override
    public String decode(String body) {
        return APPServiceAPIUtil.decodeData(body.trim());
    }
}
