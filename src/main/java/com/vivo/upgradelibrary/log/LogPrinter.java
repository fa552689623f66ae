/*
 * Gates debug output on the "persist.sys.log.ctrl" system property, which is read once when the
 * class loads. A single argument resolves to print(Object) and goes to standard output. Two or
 * more arguments use the varargs form and go to the Android log under one fixed tag.
 */
package com.vivo.upgradelibrary.log;

import android.util.Log;

import com.vivo.upgradelibrary.utils.SystemUtils;

public class LogPrinter {
    public static boolean sLog = SystemUtils.getSystemProperties("persist.sys.log.ctrl", "no").equals(
            "yes");
    /**
     * Estimated characters per argument, used only for the builder's initial capacity; three
     * arguments give 60.
     */
    public static int RESERVED_CHAR_NUM = 20;
    private static final String PROJRCT_TAG = "icupgrade";

    public static void print(Object text) {
        if (!sLog) {
            return;
        }

        if (text == null) {
            System.out.println("----null---");
        } else {
            System.out.println(text);
        }
    }

    public static void printStack() {
        if (!sLog) {
            return;
        }

        StackTraceElement[] traceElement = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : traceElement) {
            // One argument selects print(Object), so each frame goes to standard output, not to
            // Log.
            LogPrinter.print(element);
        }
    }

    public static void print(Object... objs) {
        if (!sLog) {
            return;
        }

        if (objs == null) {
            System.out.println("----null[]---");
        } else {
            StringBuilder sb = new StringBuilder(objs.length * RESERVED_CHAR_NUM);
            for (Object obj : objs) {
                // Every argument, including the last, is followed by a space, and null arguments
                // appear as "null".
                sb.append(obj);
                sb.append(" ");
            }
            Log.i(PROJRCT_TAG, sb.toString());
        }
    }
}
