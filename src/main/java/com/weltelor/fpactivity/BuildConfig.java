package com.weltelor.fpactivity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weltelor.fpactivity21demo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Demo21";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "10.1";
}
