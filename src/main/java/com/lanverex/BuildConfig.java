package com.lanverex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
