package com.galvadex.abi.qihoo;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.galvadex.abi.guopan";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "guopan";
  public final static int VERSION_CODE = 1;
  public final static String VERSION_NAME = "1.0";
}
