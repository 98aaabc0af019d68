package com.bubbles.main;

/**
 * Build constants that AppInfo reports; its getExtra reads any of them by name.
 */
public final class BuildInfo {
    /**
     * Version 1.4.13 as major, minor and patch in two digits each.
     */
    public static final int VERSION_CODE = 10413;
}
