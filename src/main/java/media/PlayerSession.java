package media;

import mediacallback.PlaybackListener;

/**
 * A player whose events reach the caller's listener through a default-type SdmMessageHandler.
 */
public final class PlayerSession {
    public final PlaybackListener listener;

    public PlayerSession(PlaybackListener listener) {
        this.listener = listener;
    }
}
