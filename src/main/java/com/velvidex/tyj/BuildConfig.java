package com.velvidex.tyj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvidex.tyj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c360";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "2.17.5_04";
  public static final String HOST = "http://www.baidu.com/";
}
