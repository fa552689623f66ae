/*
 * Subclasses turn a status-300 response body into the listener's result.
 */
package com.vivo.push.config.connect;

public abstract class ResponseParser {
    public abstract Object parse(String str);
}
