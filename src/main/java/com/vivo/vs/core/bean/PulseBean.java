package com.vivo.vs.core.bean;

import com.xuhao.android.libsocket.sdk.client.bean.IPulseSendable;

/**
 * The heartbeat frame (a PING NetCmd), framed like DefaultSendBean.
 */
public class PulseBean extends DefaultSendBean implements IPulseSendable {
}
