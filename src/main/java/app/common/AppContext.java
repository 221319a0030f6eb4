package app.common;

import android.content.Context;
import android.util.Log;

/**
 * The application context that the location, crypto and config parts read. The caller sets
 * {@code context} before using them.
 */
public final class AppContext {
    public static Context context;

    public static Context get() {
        return context;
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
