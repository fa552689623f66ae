package com.vivo.analytics.util;

/**
 * Switches the verbose logs and the event log files of LogUtil; off unless set.
 */
public final class LogConfig {
    public static boolean enabled = false;
}
