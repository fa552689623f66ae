package com.vivo.vs.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vivo.vs.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 340;
  public static final String VERSION_NAME = "1.1.4.0";
  public static final String PROCESS_SDK_SUFFIX = ":vs";
  public static final String VS_FILE_PROVIDER_NAME = "com.vivo.vs.vs_fileprovider";
}
