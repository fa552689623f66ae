package com.vivo.upgradelibrary.utils;

/**
 * Thrown when a request is about to start without a connected network.
 */
public class NetworkConnectivityException extends Exception {

    public NetworkConnectivityException(String message) {
        super(message);
    }
}
