package app.crash;

import java.io.File;

/** The folder the crash reporter keeps its files in. */
public final class FileStore {
    public final File directory;

    public FileStore(File directory) {
        this.directory = directory;
    }
}
