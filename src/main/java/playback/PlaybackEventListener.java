/*
 * Receives decoder stats and playback results, called through ListenerCall and IndexedRunnable.
 */
package playback;

import media.DecoderStats;
import player.PlaybackResult;

public interface PlaybackEventListener {
    void onDecoderEnabled(DecoderStats stats);

    void onPlaybackResult(PlaybackResult result);
}
