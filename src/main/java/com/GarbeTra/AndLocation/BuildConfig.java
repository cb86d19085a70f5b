package com.GarbeTra.AndLocation;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
