package com.ml.jz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.meelinked.jz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oppoPublish";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.1.1";
  public static final int BodyEncrypt = 1;
  public static final boolean LOG_DEBUG = false;
  public static final String BaseH5 = "http://h5.portal.example";
  public static final String BaseHost = "api.portal.example";
  public static final int ProductFlavor = 1;
}
