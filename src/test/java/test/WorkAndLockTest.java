/*
 * Robolectric tests of CrossProcessLock, whose constructors build a different resource according
 * to a mode number or the argument types, and of the work progress classes it hands out. The cases
 * cover an insertion adapter and a delete query on a WorkProgress table in work.db, a lock file
 * under the app's files dir, a back-event converter, an intent starter and a playback listener
 * relay. Each test opens its own Database on the shared application context, and rows reads the
 * table back by deserialising each row's second column.
 */
package test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.window.BackEvent;
import app.work.progress.*;
import data.WorkData;
import db.Database;
import java.io.ObjectInputStream;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import keystore.provider.AndroidKeyStoreProvider;
import media.DecoderStats;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import playback.PlaybackEventListener;
import player.PlaybackResult;

@RunWith(RobolectricTestRunner.class)
public class WorkAndLockTest {
    android.app.Application ctx;
    Database db;

    @Before
    public void setUp() {
        app.common.AppContext.context = ctx = RuntimeEnvironment.getApplication();
        db = new Database(ctx, "work.db");
    }

    /**
     * Maps each row's first column to the Java-deserialised object in its second, in a TreeMap so
     * that toString comes out in a stable, sorted order.
     */
    Map<String, Object> rows() throws Exception {
        Map<String, Object> rows = new TreeMap<>();
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM WorkProgress", null)) {
            while (c.moveToNext()) {
                rows.put(c.getString(0), new ObjectInputStream(new java.io.ByteArrayInputStream(c.getBlob(1))).readObject());
            }
        }
        return rows;
    }

    static WorkProgressRecord record(String id, int step) {
        return new WorkProgressRecord(id, new WorkData(Map.of("step", step)));
    }

    @Test
    public void workProgressIsStoredReplacedAndDeleted() throws Exception {
        // Mode 0 with a database exposes an InsertionAdapter as its resource.
        InsertionAdapter adapter = (InsertionAdapter) new CrossProcessLock(db, 0).resource;
        adapter.insert(record("a", 1));
        adapter.insert(record("b", 2));
        adapter.insert(record("a", 3)); // same id: row replaced
        assertEquals("{a={step=3}, b={step=2}}", rows().toString());

        WorkProgressDeleteQuery q = new WorkProgressDeleteQuery(db, 0);
        var st = q.acquire();
        // acquire returns the same statement on a second call.
        assertSame(st, q.acquire());
        st.bindString(1, "a");
        // Binding "a" to the one placeholder deletes just that row.
        assertEquals(1, st.executeUpdateDelete());
        assertEquals("{b={step=2}}", rows().toString());
        // A query made with 5, executed without any binding, deletes the one remaining row, b.
        assertEquals(1, new WorkProgressDeleteQuery(db, 5).acquire().executeUpdateDelete());
        assertTrue(rows().isEmpty());

        // Both constructor arguments are required: a null id or null data throws.
        assertThrows(NullPointerException.class, () -> new WorkProgressRecord(null, new WorkData(Map.of())));
        assertThrows(NullPointerException.class, () -> new WorkProgressRecord("a", null));
    }

    @Test
    public void lockFileIsHeldUntilReleased() throws Exception {
        CrossProcessLock lock = CrossProcessLock.acquire(ctx);
        assertNull(CrossProcessLock.acquire(ctx)); // held already
        // and still held in the system's lock table, which Linux lists by inode
        Object inode = Files.getAttribute(new java.io.File(ctx.getFilesDir(), "generatefid.lock").toPath(), "unix:ino");
        assertTrue(Files.readString(Path.of("/proc/locks")).contains(":" + inode + " "));
        lock.release();
        // After release a new acquire succeeds and is released at once.
        CrossProcessLock.acquire(ctx).release();
    }

    @Test
    public void modesBuildTheirResources() throws Exception {
        // Mode 4's Set does not merge equal strings: two distinct "k" objects count as two.
        Set<String> set = (Set<String>) new CrossProcessLock(db, 4).resource;
        set.add(new String("k"));
        set.add(new String("k"));
        assertEquals(2, set.size());
        // Mode 4 needs a database, and null throws.
        assertThrows(NullPointerException.class, () -> new CrossProcessLock(null, 4));

        Security.removeProvider("AndroidKeyStore");
        // Without the AndroidKeyStore provider mode 7 throws; once the provider is re-added the
        // resource is an empty KeyStore.
        assertThrows(IllegalStateException.class, () -> new CrossProcessLock(7));
        Security.addProvider(new AndroidKeyStoreProvider());
        assertEquals(0, ((KeyStore) new CrossProcessLock(7).resource).size()); // throws unless loaded

        CrossProcessLock counters = new CrossProcessLock(8);
        // Mode 8 keeps a holder distinct from its resource, an AtomicInteger starting at 0.
        assertNotSame(counters.holder, counters.resource);
        assertEquals(0, ((AtomicInteger) counters.resource).get());
        // Mode 12 gives a ConcurrentHashMap, while mode 3 leaves both fields null.
        assertTrue(new CrossProcessLock(12).resource instanceof java.util.concurrent.ConcurrentHashMap);
        CrossProcessLock none = new CrossProcessLock(3);
        assertNull(none.holder);
        assertNull(none.resource);
    }

    @Test
    public void backEventBecomesMap() {
        // The touch point becomes a two-element list, progress stays a float and EDGE_RIGHT
        // becomes 1.
        assertEquals(Map.of("touchOffset", List.of(10f, 20f), "progress", 0.5f, "swipeEdge", 1),
                CrossProcessLock.backEventToMap(new BackEvent(10f, 20f, 0.5f, BackEvent.EDGE_RIGHT)));
        // A NaN coordinate leaves touchOffset null.
        assertNull(CrossProcessLock.backEventToMap(new BackEvent(10f, Float.NaN, 0f, 0)).get("touchOffset"));
    }

    @Test
    public void startsHeldIntentWithData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle options = new Bundle();
        Uri uri = Uri.parse("content://work/1");
        // The held intent is started for a result, with the Uri set as its data and the bundle
        // passed through as options.
        new CrossProcessLock(new Intent(Intent.ACTION_VIEW), options).startActivityWithData(activity, uri);
        var started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(uri, started.intent.getData());
        assertSame(options, started.options);
    }

    @Test
    public void listenerIsCalledOnHandlerLooper() {
        HandlerThread thread = new HandlerThread("playback");
        thread.start();
        List<Object> calls = new ArrayList<>();
        PlaybackEventListener listener = new PlaybackEventListener() {
            public void onDecoderEnabled(DecoderStats stats) {
                calls.add(Looper.myLooper());
                calls.add(stats);
            }

            public void onPlaybackResult(PlaybackResult result) {
                calls.add(result);
            }
        };
        DecoderStats stats = new DecoderStats();
        PlaybackResult result = new PlaybackResult();
        CrossProcessLock noHandler = new CrossProcessLock(null, listener); // nothing is posted
        noHandler.notifyHandler(stats);
        noHandler.postResult(result);
        // With a handler both calls are posted to its looper, so the listener runs on the playback
        // thread, in posting order, once that looper idles.
        CrossProcessLock lock = new CrossProcessLock(new Handler(thread.getLooper()), listener);
        lock.notifyHandler(stats);
        lock.postResult(result);
        shadowOf(thread.getLooper()).idle();
        assertEquals(List.of(thread.getLooper(), stats, result), calls);
        thread.quit();
    }
}
