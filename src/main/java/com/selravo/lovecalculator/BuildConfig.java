package com.selravo.lovecalculator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
