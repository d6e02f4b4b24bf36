package com.mivomex.yhj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
