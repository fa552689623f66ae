package com.vivo.push.config.connect;

/**
 * NetConnectTask's listener under the name its callers import: gets the parsed answer of a
 * NetConnectTask, or null when there is none.
 */
public interface ResultListener extends NetConnectTask.ResultListener {
}
