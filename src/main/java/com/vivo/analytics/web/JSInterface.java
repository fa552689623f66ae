package com.vivo.analytics.web;

import com.vivo.analytics.NoPorGuard;

/**
 * What a page calls through the "reportCommand" JavaScript object: a command name and its JSON
 * parameters.
 */
@NoPorGuard
public interface JSInterface {
    void invokeLocal(String funName, String para);
}
