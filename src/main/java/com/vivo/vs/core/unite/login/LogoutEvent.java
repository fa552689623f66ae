/*
 * Empty marker event posted on EventBus when the user logs out.
 */
package com.vivo.vs.core.unite.login;

public class LogoutEvent {
    private LogoutEvent(){}

    public static LogoutEvent obtain() {
        return new LogoutEvent();
    }
}
