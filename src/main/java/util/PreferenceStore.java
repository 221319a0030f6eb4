/*
 * Reads and writes long values in a private SharedPreferences file named at construction, where a
 * key never written reads back as 0.
 */
package util;

import android.content.SharedPreferences;

import app.common.AppContext;

/**
 * Long values in the SharedPreferences file of the given name.
 */
public final class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(String fileName) {
        preferences = AppContext.get().getSharedPreferences(fileName, 0);
    }

    public void putLong(long value, String key) {
        // apply() saves asynchronously, so the value can be read back at once but may reach disk
        // later.
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }
}
