package broadcast;

import android.content.Context;

import java.util.ArrayList;

import model.PendingBroadcast;

/**
 * In-process broadcasts waiting for delivery. A type-1 SdmMessageHandler delivers them on message 1;
 * the queue is only touched under lock.
 */
public final class BroadcastHub {
    public final Context context;
    public final Object lock = new Object();
    public final ArrayList<PendingBroadcast> pending = new ArrayList<>();

    public BroadcastHub(Context context) {
        this.context = context;
    }
}
