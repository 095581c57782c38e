package com.daltedex.dialer.base.baseutil;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.daltedex.dialer.base.baseutil";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6999;
  public static final String VERSION_NAME = "6.9.9.9";
  public static final String GIT_BRANCH = "6739_1324_control_group";
  public static final String GIT_LAST_COMMIT_ID = "c808d10a6";
}
