package app.location.config;

import app.common.AppContext;

/**
 * Location settings kept in the SharedPreferences file "location_config".
 */
public final class LocationConfig {
    public static final LocationConfig INSTANCE = new LocationConfig();

    // Null when the key is absent.
    public String getConfig(String key) {
        return AppContext.get().getSharedPreferences("location_config", 0).getString(key, null);
    }
}
