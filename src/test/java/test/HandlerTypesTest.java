/*
 * Exercises SdmMessageHandler, whose target and type number decide how each message is handled:
 * dialog clicks, queued broadcasts, codec buffer queueing, session updates, a daily counter reset,
 * crowdsourcing start-up, a receiver thread, analytics start-up, one-message roles, player events
 * and task retry. send posts a message and idles the looper so it runs before the asserts, and
 * assertQuit waits for a handler thread to end.
 */
package test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.location.*;
import android.media.MediaCodec;
import android.os.*;
import android.telephony.TelephonyManager;
import app.common.AppContext;
import app.dispatch.MultiHandler;
import app.location.activity.SdmSupportManager;
import app.location.handler.SdmMessageHandler;
import app.task.*;
import broadcast.*;
import codec.*;
import com.huawei.location.crowdsourcing.*;
import common.SdkHelper;
import coroutines.DispatcherContext;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import media.*;
import mediacallback.PlaybackListener;
import model.PendingBroadcast;
import nlp.NlpClient;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import receiver.ReceiverThread;
import session.SessionUpdateTask;

@RunWith(RobolectricTestRunner.class)
public class HandlerTypesTest {
    Application app = RuntimeEnvironment.getApplication();
    List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.context = app;
    }

    static SdmMessageHandler h(Object target, int type) {
        return new SdmMessageHandler(target, Looper.getMainLooper(), type);
    }

    static void send(Handler h, int what, Object obj) {
        h.obtainMessage(what, obj).sendToTarget();
        // Runs the message now on the paused Robolectric looper.
        shadowOf(h.getLooper()).idle();
    }

    static void assertQuit(Handler h) throws Exception {
        Thread t = h.getLooper().getThread();
        // Waits up to five seconds for the looper thread to end, which only happens once its
        // looper quits.
        t.join(5000);
        assertFalse(t.isAlive());
    }

    PlaybackListener player() {
        // Proxy that records the name of each listener method called.
        return (PlaybackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PlaybackListener.class}, (p, m, a) -> got.add(m.getName()));
    }

    @Test
    public void dialogButtonsAndDismiss() {
        var d = new DialogInterface() {
            public void cancel() {}
            public void dismiss() { got.add("dismiss"); }
        };
        var h = new SdmMessageHandler(d);
        // Whats -1, -2 and -3 pass a click with that button and the dialog to the listener, and
        // what 1 dismisses the dialog.
        for (int w = -1; w > -4; w--) send(h, w, (DialogInterface.OnClickListener) (x, which) -> got.add(x == d ? which : 0));
        send(h, 1, d);
        assertEquals(List.of(-1, -2, -3, "dismiss"), got);
    }

    @Test
    public void broadcastsReachLiveReceiversInOnePass() {
        var hub = new BroadcastHub(app);
        var rs = new ArrayList<ReceiverEntry>();
        var r = new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                got.add(i.getAction());
                // The first delivery queues a second broadcast, and both arrive from the one
                // message.
                if (c == app && got.size() == 1) hub.pending.add(new PendingBroadcast(new Intent("b"), rs));
            }
        };
        rs.add(new ReceiverEntry(r));
        // The dead entry is skipped, so each broadcast reaches the receiver once.
        rs.get(0).dead = true;
        rs.add(new ReceiverEntry(r));
        hub.pending.add(new PendingBroadcast(new Intent("a"), rs));
        send(h(hub, 1), 1, null);
        assertEquals(List.of("a", "b"), got);
    }

    @Test
    public void codecEnqueuerKeepsFirstErrorAndRecyclesParams() throws Exception {
        var e = new BufferEnqueuer(MediaCodec.createByCodecName("c"));
        var h = h(e, 2);
        QueueParams secure = new QueueParams(), plain = new QueueParams();
        secure.cryptoInfo = new MediaCodec.CryptoInfo();
        // What 2 queues with crypto info, and what 1 queues without it.
        send(h, 2, secure);
        send(h, 1, plain); // buffer 0 was never dequeued: the codec refuses it
        var first = e.pendingException.get();
        assertTrue(first instanceof MediaCodec.CodecException);
        send(h, 4, new Bundle());
        send(h, 9, null);
        // Later messages leave the first stored error in place.
        assertSame(first, e.pendingException.get());
        // Both parameter objects went back to the shared pool.
        assertTrue(BufferEnqueuer.pool.containsAll(List.of(secure, plain)));
        send(h, 3, null);
        // What 3 opens the condition.
        assertTrue(e.condition.block(1));
        e = new BufferEnqueuer(null);
        send(h(e, 2), 9, null);
        // With no codec, what 9 stores an error whose message is "9".
        assertEquals("9", e.pendingException.get().getMessage());
    }

    @Test
    public void sessionUpdateRunsOnDispatcher() {
        var queued = new ArrayList<Runnable>();
        var h = new SdmMessageHandler(new DispatcherContext(queued::add));
        Message m = h.obtainMessage(3);
        // The first message carries session id s1 in its extras, and the second, without one,
        // resets it to "".
        m.getData().putString("SessionUpdateExtra", "s1");
        m.sendToTarget();
        send(h, 3, null);
        // Each what 3 only queues a runnable on the dispatcher, and running them applies the
        // updates in order.
        queued.get(0).run();
        assertEquals("s1", SessionUpdateTask.current);
        queued.get(1).run();
        assertEquals("", SessionUpdateTask.current);
    }

    @Test
    public void dailyCounterReset() {
        var sp = app.getSharedPreferences("cs", 0);
        var c = new b_2();
        c.p = sp.edit();
        // c.i is the value stored as RESET_TIMESTAMP, and g and h are cleared along with the
        // stored WIFI_NUM and CELL_NUM.
        c.i = c.g = c.h = 4;
        var h = h(c, 5);
        send(h, 0, null);
        assertEquals(0, c.g + c.h + sp.getInt("WIFI_NUM", 9) + sp.getInt("CELL_NUM", 9));
        assertEquals(c.i, sp.getLong("RESET_TIMESTAMP", 0));
        // The reset schedules the next check.
        assertTrue(h.hasMessages(0));
        c.g = 3; // within a day nothing resets
        send(h, 0, null);
        assertEquals(3, c.g);
    }

    @Test
    public void crowdsourcingInitLocationAndMccCheck() throws Exception {
        var h = crowd();
        h.sendEmptyMessage(0); // no location permission: init fails and quits (no idle on a quitting looper)
        assertQuit(h);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // The first three digits of the operator code are the mobile country code, "460".
        shadowOf((TelephonyManager) app.getSystemService("phone")).setNetworkOperator("46001");
        send(h = crowd(), 0, null);
        shadowOf((LocationManager) app.getSystemService("location")).simulateLocation(new Location("gps"));
        // What 2 records the simulated location.
        send(h, 2, null);
        assertEquals(1, ((f_2) h.target).locations.size());
        a_2.a.disabled.add("460");
        // With that country code disabled, the same check quits the thread.
        h.sendEmptyMessage(2);
        assertQuit(h);
    }

    SdmMessageHandler crowd() {
        // Each handler gets its own thread, so its looper can quit without stopping the main one.
        HandlerThread t = new HandlerThread("c");
        t.start();
        return new SdmMessageHandler(new f_2(), t.getLooper(), 7);
    }

    @Test
    public void receiverThreadHandlesIntentThenQuits() throws Exception {
        var rt = new ReceiverThread(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i); }
        }, 100);
        var h = new SdmMessageHandler(rt, rt.thread.getLooper(), 9);
        // What 102 hands the intent to the receiver.
        send(h, 102, new Intent());
        assertEquals(1, got.size());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(100)); // the 101 quits the looper: no idle on it
        assertQuit(h);
        // Quitting also clears the thread field.
        assertNull(rt.thread);
    }

    @Test
    public void analyticsInitFromGrsRouteAndReport() {
        var t = new com.huawei.location.lite.common.report.b_2();
        t.b.add("b");
        t.c.add("c");
        t.d = true;
        var h = h(t, 11);
        send(h, 2, null); // no route: stays uninitialized, queues kept
        assertFalse(t.a.get() || SdkHelper.isAnalyticsInitialized() || t.b.isEmpty());
        // Once a route is stored, what 2 initializes and flushes c, then b, to the SDK in that
        // order.
        app.getSharedPreferences("grs", 0).edit().putString("HIANALYTICROUTE/ROOT", "https://localhost/a").commit();
        send(h, 2, null);
        assertTrue(t.a.get() && t.b.isEmpty());
        assertEquals(List.of("c", "b"), SdkHelper.events);
        // What 1 reports the queued events and clears the flag d.
        send(h, 1, null);
        assertTrue(SdkHelper.events.isEmpty());
        assertFalse(t.d);
    }

    @Test
    public void oneMessageRoles() {
        var r = new c_2(); // 6: upload
        r.pending.add("x");
        send(h(r, 6), 0, null);
        assertEquals(List.of("x"), r.uploaded);
        var w = new g_2(); // 8: only a Long is a time
        send(h(w, 8), 0, 5L);
        send(h(w, 8), 0, "x");
        assertEquals(Long.valueOf(5), w.a);
        // Type 10 works with a null target.
        send(h(null, 10), 1005, null); // 10: only 1005 is a screen event
        send(h(null, 10), 1, null);
        assertEquals(1, ShadowLog.getLogsForTag("ScreenStatusBroadcastReceiver").size());
        var n = new NlpClient(); // 12: time-out
        n.requesting = true;
        send(h(n, 12), 0, null);
        assertFalse(n.requesting);
        assertEquals(1, n.timeouts);
        var s = new SdmSupportManager(); // 17: timer
        s.lastCheckTime = 5;
        send(h(s, 17), 11, null);
        assertEquals(0, s.lastCheckTime);
    }

    @Test
    public void playerEventsReachListener() {
        var h = h(new PlayerSession(player()), 99);
        // Whats 5, 10, 15, 20, 125 and 135 map to listener calls in that order, 7 calls nothing,
        // and 125 needs a ProgressInfo.
        for (int w : new int[] {5, 10, 15, 20, 125, 135, 7}) send(h, w, w == 125 ? new ProgressInfo() : null);
        assertEquals(List.of("onStart", "onPause", "onResume", "onStop", "onProgress", "onComplete"), got);
    }

    @Test
    public void taskListenerCompletesAndRetries() {
        var task = new Task(h(new PlayerSession(player()), 99));
        var m = new MultiHandler(task);
        // onComplete marks the task complete and reaches the listener, while requestRetry goes
        // through the main looper, so onResume only arrives after idling.
        m.onComplete();
        assertEquals(TaskState.COMPLETE, task.state);
        m.requestRetry();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onComplete", "onResume"), got);
    }
}
