package enums;

public final class Ordinals {
    // Event types: 1 CHILD_REMOVED, 2 CHILD_ADDED, 3 CHILD_MOVED, 4 CHILD_CHANGED, 5 VALUE.
    public static boolean matches(int eventType, int other) {
        return eventType == other;
    }
}
