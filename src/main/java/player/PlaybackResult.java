package player;

/** The outcome handed to PlaybackEventListener.onPlaybackResult. */
public final class PlaybackResult {
}
