/*
 * Holds no state, so callers can share INSTANCE.
 */
package app.flutter.messaging;

public final class JsonCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();
}
