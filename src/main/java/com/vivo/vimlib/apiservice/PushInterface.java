/*
 * A contract for a pluggable push service: start work and bind.
 */
package com.vivo.vimlib.apiservice;

public interface PushInterface {
    void startWork();
    void bindPush();
}
