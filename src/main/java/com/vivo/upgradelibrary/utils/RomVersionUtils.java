package com.vivo.upgradelibrary.utils;

import com.vivo.frameworksupportLib.util.OsVersion;

/**
 * The maker's OS major version, read once from its version property; both flags stay false on
 * other phones.
 */
public class RomVersionUtils {
    private static final float ROM_VERSION = OsVersion.getCachedOsVersion();
    public static final boolean IS_REAL_ROM_3 = ROM_VERSION >= 3.0F && ROM_VERSION < 4.0F;
    public static final boolean IS_REAL_ROM_4 = ROM_VERSION >= 4.0F;
}
