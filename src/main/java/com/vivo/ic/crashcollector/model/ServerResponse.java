package com.vivo.ic.crashcollector.model;

/**
 * The collector server's answer to one record.
 */
public final class ServerResponse {
    public boolean success;
    public String message;
}
