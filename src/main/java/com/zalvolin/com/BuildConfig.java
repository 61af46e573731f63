package com.zalvolin.com;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
