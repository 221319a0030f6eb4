/*
 * A mutable holder for one state object of any type.
 */
package app.work.progress;

public final class StateHolder {
    public Object state;
}
