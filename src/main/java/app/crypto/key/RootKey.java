package app.crypto.key;

import android.content.SharedPreferences;

import app.common.AppContext;

import java.math.BigInteger;
import java.security.SecureRandom;

/** A 16-byte AES key, made once per kind and kept in SharedPreferences. */
public final class RootKey {
    private final int kind;

    public RootKey(int kind) {
        this.kind = kind;
    }

    public String getKey() {
        // One lock for all instances, so two first calls cannot store two different keys.
        synchronized (RootKey.class) {
            SharedPreferences prefs = AppContext.get().getSharedPreferences("root_key_" + kind, 0);
            String key = prefs.getString("key", null);
            if (key == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                key = String.format("%032x", new BigInteger(1, bytes));
                prefs.edit().putString("key", key).commit();
            }
            return key;
        }
    }
}
