package model;

import android.content.Intent;

import java.util.ArrayList;

import broadcast.ReceiverEntry;

/**
 * One broadcast and the receivers it goes to.
 */
public final class PendingBroadcast {
    public final Intent intent;
    public final ArrayList<ReceiverEntry> receivers;

    public PendingBroadcast(Intent intent, ArrayList<ReceiverEntry> receivers) {
        this.intent = intent;
        this.receivers = receivers;
    }
}
