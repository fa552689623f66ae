/*
 * Stand-in for the OkSocket TCP client library (com.xuhao.android.*, not served): the cause
 * given with a disconnection when the server left too many heartbeats unanswered.
 */
package com.xuhao.android.libsocket.impl.exceptions;

public class DogDeadException extends RuntimeException {
    public DogDeadException(String message) {
        super(message);
    }
}
