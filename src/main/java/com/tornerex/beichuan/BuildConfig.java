package com.tornerex.beichuan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tornerex.beichuan";
  public static final String BUILD_TYPE = "release";
  public static final String TENANT_ID = "YjA3MjY=";
  public static final int VERSION_CODE = 64;
  public static final String VERSION_NAME = "2.4.0";
}
