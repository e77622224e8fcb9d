package com.dalnevel.mxprovisualizer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
