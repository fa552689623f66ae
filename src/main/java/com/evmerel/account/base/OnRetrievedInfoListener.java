package com.evmerel.account.base;

/**
 * Result of BBKAccountManager.getRetrievedInfo (JSON with stat and msg).
 */
public interface OnRetrievedInfoListener {
    void onRetrievedInfoResult(String retrievedInfo);
}
