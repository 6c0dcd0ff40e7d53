package net.midanex.sdk;

public final class BuildConfig {
  public static final int VERSION_BUILD = 0;
  public static final int VERSION_MAJOR = 1;
  public static final int VERSION_MINOR = 12;
  public static final int VERSION_PATCH = 0;
  public static final int VERSION_CODE = 1120000;
  public static final boolean VERSION_SNAPSHOT = false;
  public static final String VERSION_NAME = "1.12.0";
  public static final int VERSION_MUCL = 1158;
  public static final String GIT_SHA = "8691909";
  public static final String BUILD_DATE = "2018-08-20 08:11:30 UTC";
  public static final String APPLICATION_ID = "net.midanex.sdk";
  public static final String FLAVOR = "";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
