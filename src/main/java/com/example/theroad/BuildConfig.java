package com.example.theroad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.example.theroad";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "gp";
}
