package app.task;

import android.os.Handler;

/**
 * A task whose events go to its handler as message codes.
 */
public final class Task {
    public TaskState state;
    private final Handler handler;

    public Task(Handler handler) {
        this.handler = handler;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public static void postEvent(Task task, int what) {
        task.handler.sendEmptyMessage(what);
    }
}
