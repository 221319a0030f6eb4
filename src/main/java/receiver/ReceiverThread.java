package receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.HandlerThread;

import app.common.AppContext;

/**
 * Runs a receiver's intents on its own thread. A type-9 SdmMessageHandler on that thread hands
 * the intents over (102) and quits the thread after quitDelay ms without one (101).
 */
public final class ReceiverThread {
    public HandlerThread thread;
    private final BroadcastReceiver receiver;
    private final int quitDelay;

    public ReceiverThread(BroadcastReceiver receiver, int quitDelay) {
        this.receiver = receiver;
        this.quitDelay = quitDelay;
        thread = new HandlerThread("ReceiverThread");
        thread.start();
    }

    public void handleIntent(Intent intent) {
        receiver.onReceive(AppContext.get(), intent);
    }

    public int getQuitDelay() {
        return quitDelay;
    }
}
