/*
 * Returns the context's directory for files that are left out of backup.
 */
package app.compat;

import android.content.Context;

import java.io.File;

public final class ContextCompat {
    public static File getNoBackupFilesDir(Context context) {
        return context.getNoBackupFilesDir();
    }
}
