/*
 * Receives the same map object OnlineNumDL stores, not a copy, on each notify.
 */
package com.vivo.vs.core.observer.onlinenum;

import com.vivo.vs.core.bean.RefreshHomeNumBean;

import java.util.HashMap;

public interface OnlineNumObserver {

    void updateOnlineNum( HashMap<Integer, RefreshHomeNumBean.GameList> bean);

}
