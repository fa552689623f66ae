/*
 * Tests a raw list for being either null or empty in one call.
 */
package com.vivo.vs.core.widget.recycler.util;

import java.util.List;

public class ListUtils {

    @SuppressWarnings("rawtypes")
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
