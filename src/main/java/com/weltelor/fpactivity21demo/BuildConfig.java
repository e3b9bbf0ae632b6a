package com.weltelor.fpactivity21demo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
