package com.example.weijiaxiao;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
