/*
 * Robolectric tests of Sdm, driven through its handler: message 4 adds a listener and registers
 * for GPS locations, message 2 removes it, message 1 carries a location, and GNSS measurements
 * trigger the ephemeris refresh and the client start. setUp grants fine location, reports
 * measurement support, puts the app's process at importance 100 with an interactive screen, and
 * points the grs preference at a local EphemerisServer whose request count and answer the tests
 * inspect. EphModule keeps its expiry and last failure time in static fields, so setUp zeroes them
 * before each test. Every step posts to the paused main looper and then idles it, so each
 * assertion sees the finished effect.
 */
package test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.location.GnssCapabilities;
import android.location.GnssMeasurementsEvent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import app.common.AppContext;
import app.location.handler.SdmMessageHandler;
import common.FileUtils;
import com.huawei.location.ephemeris.server.EphemerisServer;
import com.huawei.location.sdm.Sdm;
import com.huawei.riemann.location.bean.eph.Ephemeris;
import crypto.Encryptor;
import ephemeris.EphModule;
import ephemeris.GpsTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import listener.SdmListener;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import internal.ValueSink;
import storage.EphemerisCache;
import tile.AdminInfo;
import util.TaskExecutor;
import util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SdmTest {
    EphemerisServer server;
    LocationManager lm;
    Sdm sdm;
    List<Location> heard = new ArrayList<>();
    /**
     * Every location reported to the listener is appended to heard.
     */
    SdmListener listener = heard::add;
    /**
     * An empty event; later checks use only its identity.
     */
    GnssMeasurementsEvent event = new GnssMeasurementsEvent.Builder().build();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        server = new EphemerisServer();
        // Maps the location service key to the local server's URL, so ephemeris refreshes in these
        // tests reach EphemerisServer.
        app.getSharedPreferences("grs", 0).edit().putString("com.huawei.hms.location", server.url()).commit();
        lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setGnssCapabilities(new GnssCapabilities.Builder().setHasMeasurements(true).build());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("p", 1, new String[] {app.getPackageName()});
        process.importance = 100;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        // Static state outlives a test, so it is reset before Sdm is built; an expiry of 0 leaves
        // no valid local ephemeris.
        EphModule.expireTime = EphModule.lastFailTime = 0;
        sdm = new Sdm(app, Looper.getMainLooper());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void send(int what, Object obj) {
        // Posting and then idling the main looper until its queue is empty makes the message's
        // effect visible when send returns.
        sdm.handler.obtainMessage(what, obj).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A location from the GPS provider, which the added listener posts as message 1.
    Location locate() {
        Location location = new Location("gps");
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        // Stamped with the current elapsed time; after 15 s of looper time a test below finds it
        // no longer used.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    // Measurements through the registered callback, after the throttle is cleared (type 17, 11).
    void measure() {
        new SdmMessageHandler(sdm.p, Looper.getMainLooper(), 17).sendEmptyMessage(11);
        // The shadow hands the event to registered measurement callbacks; with none registered
        // nothing happens.
        shadowOf(lm).simulateGnssMeasurementsEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addLocationAndStop() {
        send(4, listener);
        // A second listener is refused while one is set: the first stays and GPS keeps a single
        // registration.
        send(4, (SdmListener) heard::add);
        assertSame(listener, sdm.d);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners("gps").size());
        Location first = locate();
        assertEquals(List.of(first), heard);
        assertEquals(first, sdm.e);

        measure();
        // Removing a listener that was never added is ignored.
        send(2, (SdmListener) heard::add);
        assertSame(listener, sdm.d);
        send(2, listener);
        // Removing the added one clears sdm.d and sdm.e, sets sdm.l to 1, stops the client once
        // and unregisters from GPS.
        assertNull(sdm.d);
        assertNull(sdm.e);
        assertEquals(1, sdm.l);
        assertFalse(sdm.p.supported);
        assertEquals(1, sdm.i.stops);
        assertEquals(0, sdm.n); // a restart pushes the ephemeris again
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // the measurements callback is gone too: a stored location gets no check that would start
        send(1, new Location("gps"));
        measure();
        // Nothing ran: sdm.l stays 1 and the client is not running.
        assertEquals(1, sdm.l);
        assertFalse(sdm.i.running);
        send(4, listener);
        assertSame(listener, sdm.d);
        // added again it runs again: here its refresh finds the server down
        server.stop();
        // An expiry of 1 is long past, which forces a refresh; with the server stopped it fails,
        // sdm.l rises to 2 and a failure time is recorded.
        EphModule.expireTime = 1;
        locate();
        measure();
        assertEquals(2, sdm.l);
        assertTrue(EphModule.lastFailTime > 0);
    }

    @Test
    public void measurementsNeedFreshLocationAndEphemeris() {
        send(4, listener);
        // A measurement before any location does nothing.
        measure();
        locate();
        // After 15 001 ms of looper time the next measurement leaves sdm.e null and sends no
        // request.
        ShadowLooper.idleMainLooper(15001, TimeUnit.MILLISECONDS);
        measure();
        assertNull(sdm.e);
        assertEquals(0, server.requests);
        locate();
        measure();
        // With a fresh location this measurement makes the first request, and sdm.l stays 0.
        assertEquals(0, sdm.l);
        // a refused refresh stops the running client, once
        server.apiCode = "1";
        // apiCode "1" makes the server refuse and expiry 1 forces a refresh, so requests reach 2
        // and sdm.l 1.
        EphModule.expireTime = 1;
        measure();
        assertEquals(2, server.requests);
        assertEquals(1, sdm.l);
        // sdm.l counts this second refusal, but i.stops stays at 1.
        measure();
        assertEquals(2, sdm.l);
        assertEquals(1, sdm.i.stops);
        assertFalse(sdm.i.running);
    }

    @Test
    public void tileStoreKeepsPositionForNextCheck() throws Exception {
        // ValueSink is static, so it is cleared to see only what this test puts there.
        ValueSink.value = null;
        send(4, listener);
        locate();
        measure();
        CountDownLatch written = new CountDownLatch(1);
        TaskExecutor.instance.execute(written::countDown); // after the tile update it queued
        assertTrue(written.await(5, TimeUnit.SECONDS));
        // The tile store writes CityAdminJson under the files dir, and it holds both coordinates
        // from locate.
        String json = FileUtils.readToString(RuntimeEnvironment.getApplication().getFilesDir() + "/tile/CityAdminJson");
        assertTrue(json.contains("121.25") && json.contains("31.5"));
        // The first check only writes the file; it is the next measurement that puts an AdminInfo
        // with the stored coordinates into ValueSink.
        assertNull(ValueSink.value);
        measure();
        AdminInfo info = (AdminInfo) ValueSink.value;
        assertEquals(121.25, info.longitude, 0);
        assertEquals(31.5, info.latitude, 0);
        measure(); // the admin JSON keeps the tile check passing, so the client runs on
        assertEquals(0, sdm.l);
    }

    @Test
    public void emptyAnswerIsAFailedRefresh() {
        // Length -1 sends status 200 with no body, so the refresh pointed here gets an empty
        // answer.
        server.server.createContext("/empty", x -> {
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        AppContext.context.getSharedPreferences("grs", 0).edit().putString("com.huawei.hms.location", server.url() + "/empty").commit();
        send(4, listener);
        locate();
        measure();
        assertTrue(EphModule.lastFailTime > 0);
        // The failure is recorded and the refreshing flag is left false.
        assertFalse(EphModule.refreshing);
    }

    @Test
    public void gpsTime() {
        GpsTime time = new GpsTime(1704067200123L, 0); // 2024-01-01T00:00:00.123Z, GPS week 2295
        // Trace: 1704067200 Unix seconds minus 315964800 for the GPS epoch is 1388102400, plus 18
        // leap seconds is 1388102418 (the 123 ms are dropped); divided by 604800 that is week
        // 2295, which is rollover 2 (2048 weeks) plus week 247, and 2295 weeks end at 1388016000,
        // leaving 86418 seconds of week.
        assertEquals(1388102418, time.getGpsSeconds());
        assertEquals(247, time.getWeek());
        assertEquals(2, time.getRollover());
        assertEquals(86418, time.getSecondsOfWeek());
    }

    @Test
    public void measurementsRefreshEphemerisAndStartClient() {
        send(4, listener);
        locate();
        measure();
        // One measurement with a fresh location makes one request and hands this event to the
        // client.
        assertEquals(1, server.requests);
        assertEquals(0, sdm.l);
        assertSame(event, sdm.i.measurements);
        GpsTime now = new GpsTime(System.currentTimeMillis(), 0);
        // The new expiry lies after now in GPS seconds, and the same value is saved in preferences
        // and in sdm.n.
        assertTrue(EphModule.expireTime > now.getGpsSeconds());
        assertEquals(EphModule.expireTime, new PreferenceStore("ephemeris_expire_time").getLong("ephemeris_expire_time"));
        assertEquals(EphModule.expireTime, sdm.n);
        // each list kept its fresh entry only; the expiry is the earliest system's
        Ephemeris eph = sdm.i.ephemeris;
        assertEquals(4, eph.gps.length + eph.bds.length + eph.gal.length + eph.glo.length);
        // week is the start of the current GPS week in GPS seconds: rollovers times 1024 plus the
        // week, times 604800.
        long week = (now.getRollover() * 1024L + now.getWeek()) * 604800;
        // The GLONASS limit is the start of today within this week plus iod times 900, minus
        // 10818, plus 1800; if it lies more than 43200 s before now, a day is added.
        long glo = week + now.secondsOfWeek / 86400 * 86400 + eph.glo[0].getIod() * 900 - 10818 + 1800;
        glo += now.getGpsSeconds() - glo > 43200 ? 86400 : 0;
        // The expiry must equal the earliest of four limits: GPS toe plus 7200, BDS toe plus 4200,
        // Galileo toe plus 1800, and the GLONASS value above.
        assertEquals(Math.min(Math.min(week + eph.gps[0].getToe() + 7200, week + eph.bds[0].getToe() + 4200),
                Math.min(week + eph.gal[0].getToe() + 1800, glo)), EphModule.expireTime);
        // The cached file is stored encrypted: the key ephList does not appear in it, while
        // Encryptor(3, 3) decrypts it to text containing gloNavItemList.
        String cached = EphemerisCache.read();
        assertFalse(cached.contains("ephList"));
        assertTrue(new Encryptor(3, 3).decrypt(cached, "").contains("gloNavItemList"));

        // a recent processed location is reported instead of the next raw one, which is stored
        Location raw = new Location("gps");
        send(1, raw);
        // The second report is the same object as the first.
        assertSame(heard.get(0), heard.get(1));
        assertSame(raw, sdm.e);
        // the local ephemeris is used while it is valid
        measure();
        assertEquals(1, server.requests);
    }
}
