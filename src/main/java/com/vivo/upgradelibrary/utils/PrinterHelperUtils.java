/*
 * Logs a map through LogPrinter in its String.valueOf form: "null" for a null map, otherwise the
 * map's own toString, such as {k=v}.
 */
package com.vivo.upgradelibrary.utils;

import com.vivo.upgradelibrary.log.LogPrinter;

import java.util.Map;

public class PrinterHelperUtils {

    public static void printMap(Map<?, ?> map) {
        LogPrinter.print("PrinterHelperUtils", printMapString(map));
    }

    public static String printMapString(Map<?, ?> map) {
        return String.valueOf(map);
    }
}
