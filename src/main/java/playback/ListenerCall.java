package playback;

import app.work.progress.CrossProcessLock;
import media.DecoderStats;

/** Kind 1 (the only kind): hands the stats to the listener kept in the lock's resource. */
public final class ListenerCall implements Runnable {
    private final CrossProcessLock lock;
    private final DecoderStats stats;

    public ListenerCall(CrossProcessLock lock, DecoderStats stats, int kind) {
        this.lock = lock;
        this.stats = stats;
    }

    @Override
    public void run() {
        ((PlaybackEventListener) lock.resource).onDecoderEnabled(stats);
    }
}
