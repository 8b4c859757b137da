package com.zenlavan.alarm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
