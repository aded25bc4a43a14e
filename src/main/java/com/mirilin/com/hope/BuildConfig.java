package com.mirilin.com.hope;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
