package com.velritor.xingli;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
