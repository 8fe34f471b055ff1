package com.solvavik.mushroomwars2;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solvavik.mushroomwars2";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1758635803;
    public static final String VERSION_NAME = "2025.2.5";
}
