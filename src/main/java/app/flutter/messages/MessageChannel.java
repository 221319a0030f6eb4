/*
 * Holds a messenger, a channel name and the JSON codec for the channel's messages.
 */
package app.flutter.messages;

import app.flutter.messaging.BinaryMessenger;
import app.flutter.messaging.JsonCodec;

public final class MessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final JsonCodec codec;

    public MessageChannel(BinaryMessenger messenger, String name, JsonCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
