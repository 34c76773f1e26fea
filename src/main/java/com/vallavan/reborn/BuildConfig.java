package com.vallavan.reborn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.vallavan.reborn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Baidu";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.2.2";
  public static final String URL = "api.sportsapp.example";
  public static final String CHANNEL = "Baidu";
}
