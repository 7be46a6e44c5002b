package com.norsalix.faceeffect;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
