// Stand-in for Firebase Remote Config: no server, so a fetch completes at once with nothing new and each value is its default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final HashMap<String, Map<String, Object>> defaults = new HashMap<String, Map<String, Object>>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Replaces the namespace's defaults with a copy of the given ones.
     */
    public void setDefaults(Map<String, Object> defaults, String namespace) {
        this.defaults.put(namespace, new HashMap<String, Object>(defaults));
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /**
     * Nothing was fetched, so nothing is activated.
     */
    public boolean activateFetched() {
        return false;
    }

    /**
     * A key with no default reads as "".
     */
    public String getString(String key, String namespace) {
        Map<String, Object> values = defaults.get(namespace);
        Object value = values == null ? null : values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A value that is not a whole number reads as 0.
     */
    public long getLong(String key, String namespace) {
        try {
            return Long.parseLong(getString(key, namespace));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
