package grs;

import android.content.SharedPreferences;

import app.common.AppContext;

/**
 * Service routes, read from SharedPreferences "grs": key "service" holds a service's host,
 * "service/key" one of its URLs, the same for every country. The setting points them at the
 * servers to use; "" when unset.
 */
public final class GrsHelper {
    public static String getGrsUrl(String country, String service, String key) {
        return routes().getString(service + "/" + key, "");
    }

    public static String getHostAddress(String service) {
        return routes().getString(service, "");
    }

    private static SharedPreferences routes() {
        return AppContext.get().getSharedPreferences("grs", 0);
    }
}
