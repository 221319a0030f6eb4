package app.flutter.messaging;

/**
 * Receives the events of an event channel (the caller's).
 */
public interface EventSink {
    void success(Object event);
}
