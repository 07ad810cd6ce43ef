package com.norvovia.app;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.norvovia.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 30006;
  public static final String VERSION_NAME = "3.0.6";
  public static final String WS_URL = "https://api.backend.example/";
  public static final String CHAT_URL = "chat-server.example";
}
