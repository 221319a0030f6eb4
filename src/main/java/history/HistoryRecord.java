/*
 * Immutable holder of a single boolean set at construction.
 */
package history;

public final class HistoryRecord {
    public final boolean value;

    public HistoryRecord(boolean value) {
        this.value = value;
    }
}
