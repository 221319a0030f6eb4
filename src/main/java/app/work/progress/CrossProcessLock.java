/*
 * Groups unrelated operations around two untyped fields, holder and resource, whose runtime types
 * depend on which constructor or factory filled them; each method casts them to the type it
 * expects. The static acquire takes an exclusive lock on a fixed file in the app's files
 * directory, storing the channel in holder and the lock in resource. release gives both back and
 * clears the shared held flag, so acquire and release must be paired. Other methods post work
 * through a Handler in holder, build ordered child-change events, launch an Intent, count paths
 * absent from a PathTree, or turn a BackEvent into a map.
 */
package app.work.progress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.window.BackEvent;

import com.google.android.gms.common.internal.Objects;

import player.PlaybackResult;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import checks.NullChecks;

public final class CrossProcessLock implements tree.NodeVisitor {
    /**
     * Holds whatever the chosen constructor or caller stored; methods cast it without checks, so a
     * mismatched type fails with ClassCastException.
     */
    public Object resource;
    public Object holder;

    // Set while this process holds the lock from acquire. A second acquire returns null before it
    // opens a channel of its own, because closing that channel would drop the process's file lock.
    private static final AtomicBoolean held = new AtomicBoolean();

    /**
     * Leaves both fields null, so the Handler-posting methods then post nothing.
     */
    public CrossProcessLock() {
    }

    // Takes an exclusive lock on the shared lock file; returns null when that fails.
    public static CrossProcessLock acquire(Context context) {
        // Only the caller that flips held from false to true continues; concurrent callers in the
        // same process get null at once instead of blocking.
        if (!held.compareAndSet(false, true)) {
            return null;
        }
        FileChannel channel = null;
        FileLock lockAcquired = null;
        try {
            // The file name is fixed, so every process of the app using this files directory
            // contends for the same lock file.
            File lockFile = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(lockFile, "rw").getChannel();
            // Blocks until no other process holds the file lock. If this process holds an overlapping
            // lock taken elsewhere, OverlappingFileLockException is thrown and handled below.
            lockAcquired = channel.lock();
            // The constructor takes holder first, so the channel becomes holder and the lock
            // becomes resource, matching the casts in release.
            return new CrossProcessLock(channel, lockAcquired);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            // The lock is released before its channel is closed; failures here are ignored because
            // the caller already receives null.
            if (lockAcquired != null) {
                try {
                    lockAcquired.release();
                } catch (IOException ignored) {
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Reached only on failure; clearing held lets a later acquire try again.
        held.set(false);
        return null;
    }

    public final void notifyHandler(media.DecoderStats callback) {
        // The empty synchronized block publishes the latest values of the callback.
        synchronized (callback) {
        }

        // holder is read as a Handler; when it is null the callback is not posted.
        Handler handler = (Handler) this.holder;
        if (handler != null) {
            // Handler.post queues the runnable to run later on the handler's thread, not within
            // this call.
            handler.post(new playback.ListenerCall(this, callback, 1));
        }
    }

    /**
     * Appends to params one event for each pair of a change matching direction and a subscription
     * that responds to direction, grouped change by change in comparator order.
     */
    public final void filterAndAddNodes(ArrayList params, int direction, ArrayList event, List source, nodes.SortedNode target) {
        // The first pass keeps only changes whose type matches direction; all others in event are
        // skipped.
        List<Object> filteredEvents = new ArrayList<>();
        for (Object eventObj : event) {
            view.NodeChange change = (view.NodeChange) eventObj;
            if (enums.Ordinals.matches(change.eventType, direction)) {
                filteredEvents.add(eventObj);
            }
        }

        // Sorting happens before the subscription loop, so every matching subscription is served
        // for one change before the next change is handled.
        Collections.sort(filteredEvents, new sorting.ChangeComparator(this, 1));

        for (Object changeObj : filteredEvents) {
            view.NodeChange change = (view.NodeChange) changeObj;

            for (Object subscriptionObj : source) {
                core.EventSubscription subscription = (core.EventSubscription) subscriptionObj;
                if (subscription.respondsTo(direction)) {
                    view.NodeChange resolvedChange;
                    // Change types other than 5 and 1 are rebuilt with the name of the child that
                    // precedes them in target's order; types 5 and 1 pass through unchanged.
                    if (!enums.Ordinals.matches(change.eventType, 5) && !enums.Ordinals.matches(change.eventType, 1)) {
                        nodes.TreeNode changedNode = change.snapshot.node;
                        nodes.NodeOrder index = (nodes.NodeOrder) this.resource;
                        nodes.KeyOrder keyOrder = nodes.KeyOrder.INSTANCE;
                        nodes.NodeOrder nodeOrder = target.index;
                        // target must be ordered by key or by the same order held in resource,
                        // since the previous-child lookup uses target's order; anything else
                        // throws.
                        if (!nodeOrder.equals(keyOrder) && !nodeOrder.equals(index)) {
                            throw new IllegalArgumentException("Index not available in IndexedNode!");
                        }

                        // Must run before the UNSORTED check so sortedChildren reflects target's
                        // current state.
                        target.ensureSorted();
                        boolean unsorted = Objects.equal(target.sortedChildren, nodes.SortedNode.UNSORTED);
                        nodes.ChildName childName = change.childName;

                        nodes.ChildName previousName;
                        // With no sorted index, the node answers the previous-child query itself;
                        // otherwise lowerKey returns the greatest entry strictly below (childName,
                        // changedNode), and null means the child comes first.
                        if (unsorted) {
                            previousName = target.node.previousChildName(childName);
                        } else {
                            collection.SortedEntrySet children = target.sortedChildren;
                            nodes.NamedEntry namedEntry = new nodes.NamedEntry(childName, changedNode);
                            namedEntry = (nodes.NamedEntry) children.entries.lowerKey(namedEntry);
                            previousName = namedEntry != null ? namedEntry.name : null;
                        }

                        resolvedChange = new view.NodeChange(change.eventType, change.snapshot, change.childName, previousName, change.oldSnapshot);
                    } else {
                        resolvedChange = change;
                    }

                    // holder is read here as the query target handed to every created event.
                    params.add(subscription.createEvent(resolvedChange, (view.QueryTarget) this.holder));
                }
            }
        }
    }

    /**
     * holder must be an Intent and resource a Bundle of options; setData changes the stored Intent
     * itself, so the URI stays on it for later calls.
     */
    public final void startActivityWithData(Activity activity, Uri uri) {
        ((Intent) this.holder).setData(uri);
        compat.ActivityStarter.startActivity(activity, (Intent) this.holder, (Bundle) this.resource);
    }

    /**
     * Expects the fields as acquire left them. An IOException from release skips the close; held
     * is cleared after success or a logged IOException, letting a later acquire proceed.
     */
    public final void release() {
        try {
            ((FileLock) this.resource).release();
            ((FileChannel) this.holder).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
        held.set(false);
    }

    public final void postResult(PlaybackResult result) {
        Handler handler = (Handler) this.holder;
        if (handler != null) {
            // Queued to run later on the handler's thread; nothing is posted when holder is null.
            handler.post(new tasks.IndexedRunnable(this, result, 17));
        }
    }

    /**
     * Acts as a fold over paths: value is unused, oldValue is the running count, and the count
     * rises by one for each path with no value in the PathTree held in holder. Starting from 0 and
     * visiting three paths, one of them absent, returns 1.
     */
    @Override
    public final Object visit(core.TreePath path, Object value, Object oldValue) {
        Void val = (Void) value;
        Integer intVal = (Integer) oldValue;

        Object valAt = ((tree.PathTree) this.holder).get(path);

        if (valAt == null) {
            intVal += 1;
        }

        return intVal;
    }

    /**
     * Also used by acquire; the argument order is holder first, then resource.
     */
    public CrossProcessLock(Object holder, Object resource) {
        this.holder = holder;
        this.resource = resource;
    }

    // Mode 4 keeps an identity-based set; any other mode uses an insertion adapter.
    public CrossProcessLock(db.Database database, int mode) {
        // Any mode other than 4 pairs the database with an InsertionAdapter built from this
        // instance and the database.
        if (mode != 4) {
            this.holder = database;
            this.resource = new InsertionAdapter(this, database, 3);
            return;
        }
        NullChecks.checkParameter(database, "database");
        this.holder = database;
        // Members are compared by identity, so two equal but distinct objects are both kept.
        Set set = Collections.newSetFromMap(new IdentityHashMap());
        NullChecks.checkValue(set, "newSetFromMap(IdentityHashMap())");
        this.resource = set;
    }

    // Mode 7 loads the Android key store, 8 creates two counters, 12 a concurrent map.
    public CrossProcessLock(int mode) {
        switch (mode) {
            case 7:
                this.holder = null;
                this.resource = null;
                try {
                    // load(null) initialises the platform key store without a stream or password;
                    // if it fails, the constructor throws and no instance is returned.
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    this.resource = keyStore;
                    keyStore.load(null);
                } catch (GeneralSecurityException | IOException e) {
                    // Checked security and I/O failures are rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                break;
            case 8:
                this.holder = new AtomicInteger();
                this.resource = new AtomicInteger();
                break;
            case 12:
                // Case 12 leaves holder null.
                this.resource = new ConcurrentHashMap(16);
                break;
            // Unrecognised modes leave both fields null.
            default:
                break;
        }
    }

    /**
     * Builds a three-entry map keyed by field name. touchOffset is null when either coordinate is
     * NaN, so (12.0, NaN) gives null while (12.0, 30.0) gives [12.0, 30.0]; progress is boxed as a
     * Float and swipeEdge as an Integer.
     */
    public static HashMap backEventToMap(BackEvent backEvent) {
        HashMap map = new HashMap(3);
        float touchX = backEvent.getTouchX();
        float touchY = backEvent.getTouchY();
        List<Float> touchOffset =
                Float.isNaN(touchX) || Float.isNaN(touchY) ? null : Arrays.asList(touchX, touchY);
        map.put("touchOffset", touchOffset);
        map.put("progress", backEvent.getProgress());
        map.put("swipeEdge", backEvent.getSwipeEdge());
        return map;
    }
}
