/*
 * Stand-in for the maker's base library entry com.vivo.ic.BaseLib (not served): keeps the log tag
 * prefix that VLog puts before every tag.
 */
package com.vivo.ic;

import android.content.Context;

public class BaseLib {

    static volatile String sTagPrefix = "";

    public static void init(Context context, String tagPrefix) {
        sTagPrefix = tagPrefix == null ? "" : tagPrefix;
    }
}
