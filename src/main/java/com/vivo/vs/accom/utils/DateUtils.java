package com.vivo.vs.accom.utils;

/**
 * Time rules of the chat list.
 */
public class DateUtils {

    /**
     * Messages less than five minutes apart share one time header.
     */
    private static final long CLOSE_ENOUGH = 5 * 60 * 1000L;

    public static boolean isCloseEnough(long time, long otherTime) {
        return Math.abs(time - otherTime) < CLOSE_ENOUGH;
    }
}
