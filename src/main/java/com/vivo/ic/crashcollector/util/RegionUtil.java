package com.vivo.ic.crashcollector.util;

import com.vivo.frameworksupportLib.util.OsVersion;

public final class RegionUtil {

    /**
     * True on a phone sold abroad, whose system property says so; crash reports then go to the
     * international collector.
     */
    public static boolean isOverseas() {
        return "yes".equalsIgnoreCase(OsVersion.getSystemProperty("ro.vivo.product.overseas", "no"));
    }
}
