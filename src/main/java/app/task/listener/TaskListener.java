/*
 * Told when a task completes and when a retry is requested.
 */
package app.task.listener;

public interface TaskListener {
    void onComplete();

    void requestRetry();
}
