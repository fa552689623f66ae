package com.vivo.analytics.util;

/**
 * Flags of this build: a domestic build, so events go to the domestic hosts.
 */
public final class BuildFlags {
    public static final boolean IS_OVERSEAS = false;
    public static final boolean IS_RUSSIA = false;
}
