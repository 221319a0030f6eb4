package app.flutter.messaging;

/** The engine's messenger, handed in by the caller. */
public interface BinaryMessenger {
}
