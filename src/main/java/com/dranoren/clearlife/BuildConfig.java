package com.dranoren.clearlife;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.dranoren.clearlife";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 30245;
    public static final String VERSION_NAME = "3.2.34";
}
