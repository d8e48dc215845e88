package com.peltezo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peltezo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comEd";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1";
}
