/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): the cause
 * given with a disconnection that was asked for (disconnect(), background time over), after which
 * no reconnection is tried.
 */
package com.xuhao.android.libsocket.impl.exceptions;

public class PurifyException extends RuntimeException {
    public PurifyException(String message) {
        super(message);
    }
}
