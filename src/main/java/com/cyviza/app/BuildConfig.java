package com.cyviza.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.cyviza.app";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0.0";

  public static final String GEMINI_API_KEY = "YOUR_GEMINI_API_KEY_HERE";

  public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY_HERE";
}
