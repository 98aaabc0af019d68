/*
 * Gives static access to device and app details through a replaceable DeviceInfoSource held in
 * provider. Every static getter goes through getProvider, so the first call made while provider is
 * null installs the fallback, which stays until code assigns another source.
 */
package com.tornefen.services;

import java.util.UUID;

public final class DeviceInfo {
    /**
     * Public and writable; assigning it, even after the fallback was installed, redirects every
     * later getter call.
     */
    public static DeviceInfoSource provider;

    /**
     * Until a provider is assigned, a fallback reports debug mode, an "unknown" package name and -1
     * versions. Its device id is random and new for each fallback instance.
     */
    public static DeviceInfoSource getProvider() {
        if (provider == null)
            provider = new DeviceInfoSource() {
                private final String deviceId = "DEV_" + UUID.randomUUID();

                @Override
                public String getDeviceId() {
                    return deviceId;
                }

                @Override
                public String getPackageName() {
                    return "unknown";
                }

                @Override
                public int getSdkVersion() {
                    return -1;
                }

                @Override
                public boolean isDebug() {
                    return true;
                }

                @Override
                public int getAppVersionCode() {
                    return -1;
                }

                @Override
                public Object getExtra(String key) {
                    return "";
                }
            };

        return provider;
    }

    public static int getAppVersionCode() {
        return getProvider().getAppVersionCode();
    }

    public static String getPackageName() {
        return getProvider().getPackageName();
    }

    /**
     * The fallback reports debug mode, so code that throws only in debug, as in
     * CrossPromotionService, throws until a real source says otherwise.
     */
    public static boolean isDebug() {
        return getProvider().isDebug();
    }

    public static int getSdkVersion() {
        return getProvider().getSdkVersion();
    }

    public interface DeviceInfoSource {
        Object getExtra(String key);

        String getDeviceId();

        String getPackageName();

        int getSdkVersion();

        boolean isDebug();

        int getAppVersionCode();
    }
}
