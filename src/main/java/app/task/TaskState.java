/*
 * Task states; COMPLETE is the only one.
 */
package app.task;

public enum TaskState {
    COMPLETE
}
