package com.minovex.pp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.minovex.spp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "spp";
    public static final int VERSION_CODE = 28;
    public static final String VERSION_NAME = "0.2.8";
    public static final String APP_TYPE = "SITUATIONS";
    public static final String DATABASE_NAME = "evo_spp.db";
    public static final int DATABASE_VERSION = 2;
    public static final String SOCKET_URL = "${socket.url}";
}
