/*
 * Supplies fixed app details to the device-info source: constant strings for the id and package,
 * the build's version code, debug always off and a fixed SDK value.
 */
package com.tornefen.services;

import com.bubbles.main.BuildInfo;

public final class AppInfo implements DeviceInfo.DeviceInfoSource {
    @Override
    public final String getDeviceId() {
        return "1.4.13";
    }

    @Override
    public final String getPackageName() {
        return "com.games.bubble.beaver.shooter";
    }

    @Override
    public final int getAppVersionCode() {
        return BuildInfo.VERSION_CODE;
    }

    @Override
    public final boolean isDebug() {
        return false;
    }

    @Override
    public final int getSdkVersion() {
        return 5;
    }

    @Override
    public final Object getExtra(String key) {
        // Looks up a static field of BuildInfo by the given name through reflection; any failure,
        // such as no field with that name, yields null instead of an exception.
        try {
            return BuildInfo.class.getDeclaredField(key).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
