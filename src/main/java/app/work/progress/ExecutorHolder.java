/*
 * Gives one process-wide cached thread pool through getInstance; it makes threads on demand and
 * reuses idle ones.
 */
package app.work.progress;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    private static final ExecutorHolder INSTANCE = new ExecutorHolder();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }
}
