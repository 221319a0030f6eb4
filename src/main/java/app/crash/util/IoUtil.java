/*
 * Reads a stream as UTF-8 text through StreamReader, and closes resources without letting a close
 * failure escape.
 */
package app.crash.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtil {
    public static String streamToString(InputStream is) throws IOException {
        return app.agc.io.StreamReader.readString(is);
    }

    // A null closeable is skipped.
    public static void closeOrLog(Closeable c, String message) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // The IOException is logged as an error with the caller's message and is not
                // rethrown, so the caller goes on.
                Log.e("FirebaseCrashlytics", message, e);
            }
        }
    }
}
