/*
 * Holds fixed values for the download code: the HTTP method names, connect and read timeouts of
 * 5000 each, and a debug flag that is off.
 */
package com.vivo.vs.core.download;

public class Constants {
  public static final class HTTP {
    public static final String POST = "POST";
    public static final String GET = "GET";
    public static final int CONNECT_TIME_OUT = 5000;
    public static final int READ_TIME_OUT = 5000;
  }

  public static final class CONFIG {
    public static final boolean DEBUG = false;
  }
}
