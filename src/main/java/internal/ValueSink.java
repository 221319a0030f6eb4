package internal;

// Keeps the last value handed to it.
public final class ValueSink {
    public static Object value;

    public static void accept(Object value) {
        ValueSink.value = value;
    }
}
