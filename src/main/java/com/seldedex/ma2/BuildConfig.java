package com.seldedex.ma2;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "jp.co.dralevo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "publicProduction";
    public static final int VERSION_CODE = 200012;
    public static final String VERSION_NAME = "2.2.4";
    // Fields from product flavor: publicProduction
    public static final String FLAVOR_environemnt = "public";
    public static final String FLAVOR_mode = "production";
}
