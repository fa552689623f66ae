/*
 * Holds a shared string constant naming the app's file-provider authority.
 */
package com.vivo.vs.core.utils;

/**
 * Constants Utils
 */

public class ConstantsUtil {

    public static final String VS_FILE_PROVIDER = "com.vivo.vs.vs_fileprovider";

}
