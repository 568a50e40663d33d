package com.obretro;

/**
 * The build's version, as the manifest gives it.
 */
public class BuildInfo {

    public static final int versionCode = 1;
}
