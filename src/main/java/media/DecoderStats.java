package media;

/** The decoder counters handed to PlaybackEventListener.onDecoderEnabled. */
public final class DecoderStats {
}
