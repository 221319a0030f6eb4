package storage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.common.AppContext;
import app.location.log.Logger;
import common.FileUtils;

// The encrypted ephemeris response, kept in a file under the app's files folder.
public final class EphemerisCache {
    static File file() {
        return new File(AppContext.get().getFilesDir(), "ephemeris_cache");
    }

    public static void save(String data) {
        try {
            Files.write(file().toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("EphemerisCache", "save failed");
        }
    }

    // The saved text, or null when there is none.
    public static String read() {
        return FileUtils.readToString(file().getPath());
    }
}
