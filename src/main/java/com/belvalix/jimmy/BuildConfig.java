package com.belvalix.jimmy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
