package com.beltezo.Flashlight;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beltezo.ProFlashlight";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ProFlashlight";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "2.4";
}
