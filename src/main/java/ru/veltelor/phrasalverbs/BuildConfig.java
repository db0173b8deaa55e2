package ru.veltelor.phrasalverbs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "ru.veltelor.phrasalverbs";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 28;
    public static final String VERSION_NAME = "1.1.12";
    public static final boolean ENABLE_LOG = false;
    public static final boolean ENABLE_NET_LOG = true;
    public static final String API_HOST = "http://203.0.113.10/";
}
