package com.vivo.push.config.connect;

/** Gets the parsed answer of a NetConnectTask, or null when there is none. */
public interface ResultListener {
    void onResult(Object obj);
}
