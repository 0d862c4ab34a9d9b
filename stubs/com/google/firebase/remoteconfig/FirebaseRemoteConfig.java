/*
 * Stand-in for Firebase Remote Config (not served here). There is no config server: values come
 * from the defaults the app sets, and a fetch completes as failed through a real gms Task whose
 * listeners run on the main looper.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public final Map<String, Object> values = new HashMap<>();
    public FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Only stored; Firebase uses the interval to throttle fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("No Remote Config server"));
    }

    /** The value under the key, or an empty string when there is none. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
