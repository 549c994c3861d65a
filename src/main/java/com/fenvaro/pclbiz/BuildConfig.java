package com.fenvaro.pclbiz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
