package com.quanoto.app.jinmanager;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
