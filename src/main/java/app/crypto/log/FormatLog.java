/*
 * Logs an error whose text is built from a MessageFormat pattern and its arguments.
 */
package app.crypto.log;

import android.util.Log;

import java.text.MessageFormat;

public final class FormatLog {
    public static void error(String tag, String pattern, Object... args) {
        Log.e(tag, MessageFormat.format(pattern, args));
    }
}
