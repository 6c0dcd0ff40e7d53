package com.lanmezo.universal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanmezo.universal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3110000;
  public static final String VERSION_NAME = "3.11.0";
  // Fields from build type: release
  public static final int VERSION_MAJOR = 3;
  public static final int VERSION_MINOR = 11;
  public static final int VERSION_PATCH = 0;
  public static final int VERSION_BUILD = 0;
  public static final boolean VERSION_SNAPSHOT = false;
  public static final String BUILD_DATE = "2018-08-20 08:18:45 UTC";
  public static final String GIT_SHA = "0c4a208";
}
