package com.oblevex.ice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
