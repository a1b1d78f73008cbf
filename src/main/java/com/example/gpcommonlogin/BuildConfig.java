package com.example.gpcommonlogin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.example.gpcommonlogin";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "gpCommon";
  public static final String FLAVOR_games = "common";
  public static final String FLAVOR_plat = "gp";
}
