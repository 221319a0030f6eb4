package async;

import java.util.concurrent.Executor;

public final class CoroutineLauncher {
    // context and flags are accepted as the callers pass them; the task runs on the scope.
    public static void launch(Executor scope, Object context, Runnable task, int flags) {
        scope.execute(task);
    }
}
