package com.ixneren.dbservice;

public final class BuildConfig {
    public static final boolean debug = false;
    public static final String applicationId = "com.ixneren.dbservice";
    public static final String buildType = "release";
    public static final String flavor = "mianfeiwanwei";
    public static final int versionCode = 1;
    public static final String versionName = "1.0";
}
