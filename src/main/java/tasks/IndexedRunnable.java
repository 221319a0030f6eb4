package tasks;

import app.work.progress.CrossProcessLock;
import playback.PlaybackEventListener;
import player.PlaybackResult;

/** Kind 17 (the only kind): hands the result to the listener kept in the lock's resource. */
public final class IndexedRunnable implements Runnable {
    private final CrossProcessLock lock;
    private final Object value;

    public IndexedRunnable(CrossProcessLock lock, Object value, int kind) {
        this.lock = lock;
        this.value = value;
    }

    @Override
    public void run() {
        ((PlaybackEventListener) lock.resource).onPlaybackResult((PlaybackResult) value);
    }
}
