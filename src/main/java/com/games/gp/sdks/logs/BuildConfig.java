package com.games.gp.sdks.logs;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.games.gp.sdks.logs";
  public static final String BUILD_TYPE = "debug";
}
