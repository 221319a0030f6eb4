package broadcast;

import android.content.BroadcastReceiver;

/**
 * A registered receiver. A dead entry (unregistered) gets no more broadcasts.
 */
public final class ReceiverEntry {
    public final BroadcastReceiver receiver;
    public boolean dead;

    public ReceiverEntry(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }
}
