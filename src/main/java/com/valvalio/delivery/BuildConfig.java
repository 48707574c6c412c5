package com.valvalio.delivery;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
