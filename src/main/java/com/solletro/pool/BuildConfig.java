package com.solletro.pool;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
