package coroutines;

import java.util.concurrent.Executor;

/**
 * The background dispatcher that session updates run on.
 */
public final class DispatcherContext {
    public final Executor executor;

    public DispatcherContext(Executor executor) {
        this.executor = executor;
    }
}
