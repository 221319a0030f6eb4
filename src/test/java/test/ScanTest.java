/*
 * Robolectric tests of the scan strategies MultiHandler builds from the geo_position_type
 * preference: a combined wifi-and-cell scanner when the value is unset or unknown, single wifi or
 * cell scanners for "1" and "2", and a SimpleHandler for "7". The tests drive each scanner's
 * handler by idling its paused looper, feed wifi and cell results through shadow system services,
 * and count the reports made to one shared listener. ScanCache is a singleton shared by every
 * scanner and every test, so setUp clears it first. Much of the checking is about that cache:
 * while it is under 30 s old, a newly built scanner skips its first scan.
 */
package test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import app.common.AppContext;
import app.dispatch.MultiHandler;
import app.dispatch.SimpleHandler;
import app.location.buffer.CellBuffer;
import app.location.callback.ScanListener;
import app.location.store.WifiBuffer;
import app.location.task.KindRunnable;
import cache.ScanCache;
import cell.CellScanner;
import scan.WifiAndCellScanner;
import single.SingleScanner;
import wifi.WifiScanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    Application app;
    /**
     * Counts calls to the listener from every scanner a test creates; JUnit makes a new instance
     * per test, so each test starts at 0.
     */
    volatile int reports;
    ScanListener listener = () -> reports++;
    /**
     * A singleton: what one test submits survives into the next unless setUp clears it.
     */
    ScanCache cache = ScanCache.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // Empty submits clear what an earlier test cached.
        cache.submit(new WifiBuffer());
        cache.submit(new CellBuffer(1));
    }

    Object strategy(String type) {
        // commit writes synchronously, so the MultiHandler built next sees the new type; a null
        // value removes the key, which gives the default strategy.
        app.getSharedPreferences("location_config", 0).edit().putString("geo_position_type", type).commit();
        // payload is the strategy object MultiHandler picked; callers cast it to the type they
        // expect.
        return new MultiHandler(listener).payload;
    }

    void wifi(int n) {
        List<ScanResult> list = new ArrayList<>();
        while (list.size() < n) list.add(new ScanResult());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(list);
    }

    void cells(int n) {
        List<CellInfo> list = new ArrayList<>();
        while (list.size() < n) list.add(CellInfoLteBuilder.newBuilder().build());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(list);
    }

    static void idle(Handler handler, long ms) {
        // idleFor advances the looper clock by ms and runs every message falling due on the way,
        // including delayed ones posted meanwhile; with 0 only what is already due runs.
        shadowOf(handler.getLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void settingPicksStrategy() {
        WifiAndCellScanner s = (WifiAndCellScanner) strategy(null);
        // The default strategy is a handler of type 13, a cell callback of kind 10 and a scan task
        // of kind 15.
        assertEquals(13, s.handler.type);
        assertEquals(10, s.cellCallback.kind);
        assertEquals(15, ((KindRunnable) s.scanTask).kind);
        // An unrecognised value falls back to the combined scanner, as an unset one does.
        assertTrue(strategy("x") instanceof WifiAndCellScanner);
        SingleScanner w = (SingleScanner) strategy("1");
        assertTrue(w.handler.type == 15 && w.scanner instanceof WifiScanner);
        SingleScanner c = (SingleScanner) strategy("2");
        assertTrue(c.handler.type == 14 && c.scanner instanceof CellScanner);
        // "7" yields a bare SimpleHandler of kind 24 instead of a scanner.
        assertEquals(24, ((SimpleHandler) strategy("7")).kind);
    }

    @Test
    public void wifiAndCellScan() {
        WifiAndCellScanner s = (WifiAndCellScanner) strategy(null);
        // Null and empty cell results are ignored and message -1 does nothing, so a cell scan is
        // still wanted and nothing is reported.
        s.cellCallback.onCellScanResult(null);
        s.cellCallback.onCellScanResult(new ArrayList<>());
        s.handler.sendEmptyMessage(-1);
        idle(s.handler, 0);
        assertTrue(s.needCellScan);
        assertEquals(0, reports);
        cells(12); // no wifi results yet
        // A 10 s cell interval puts the following cell scans at 10 s and 20 s of the idles below.
        s.cellInterval = 10000;
        s.scanTask.run();
        idle(s.handler, 0);
        assertFalse(s.needCellScan);
        assertTrue(s.needWifiScan);
        // Twelve cells were offered but the buffer holds ten.
        assertEquals(10, s.cellBuffer.cellInfos.size());
        // Only the cell half of the shared cache becomes valid, because no wifi results had
        // arrived.
        assertTrue(cache.isCellCacheValid() && !cache.isWifiCacheValid());
        wifi(2);
        cells(3);
        idle(s.handler, 10000); // the timeout reports the valid cell scan; the cell scan at 10 s is skipped
        assertEquals(1, reports);
        // The buffer still holds the ten old cells, so the three new ones have not been read yet.
        assertEquals(10, s.cellBuffer.cellInfos.size());
        idle(s.handler, 20000); // cells scan at 20 s, wifi at 30 s; no second report
        // The cell scan at 20 s replaced the ten old cells with the three offered.
        assertEquals(3, s.cellBuffer.cellInfos.size());
        assertEquals(1, reports);
        assertFalse(s.needWifiScan);
        assertEquals(2, s.wifiBuffer.results.size());
        s.needRequest = false;
        // A new scanner skips its first scans while the cache is valid.
        WifiAndCellScanner t = (WifiAndCellScanner) strategy(null);
        t.scanTask.run();
        idle(t.handler, 0);
        // Both first-scan flags are cleared without scanning while the periodic wifi and cell
        // scans stay pending; 30 s later both have run.
        assertFalse(t.firstScanWifi || t.firstScanCell);
        assertTrue(t.needWifiScan && t.needCellScan);
        idle(t.handler, 30000);
        assertFalse(t.needWifiScan || t.needCellScan);
    }

    @Test
    public void singleScanner() {
        wifi(2);
        SingleScanner w = (SingleScanner) strategy("1");
        // Message 0 starts a wifi scan that finds the two results set above, reports once and
        // makes the wifi cache valid.
        w.handler.sendEmptyMessage(0);
        idle(w.handler, 0);
        assertEquals(1, reports);
        assertFalse(w.firstScan);
        assertTrue(cache.isWifiCacheValid());
        w.onWifiScanResult(new ArrayList<>()); // an empty scan keeps the cache and reports nothing
        assertEquals(1, reports);
        assertTrue(cache.isWifiCacheValid());
        // 30 s later the periodic rescan reports again.
        idle(w.handler, 30000);
        assertEquals(2, reports);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With location off for one period the scanner stops re-arming, so turning it back on
        // brings no further report.
        shadowOf(lm).setLocationEnabled(false);
        idle(w.handler, 30000);
        shadowOf(lm).setLocationEnabled(true);
        idle(w.handler, 30000); // no longer re-armed
        assertEquals(2, reports);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Without an active network message 0 is ignored and reports stay at 2.
        shadowOf(cm).setActiveNetworkInfo(null);
        w.handler.sendEmptyMessage(0);
        idle(w.handler, 0);
        assertEquals(2, reports);
        // The network is restored for the cell scanner, which reports once on message 0 with the
        // single cell offered.
        shadowOf(cm).setActiveNetworkInfo(network);
        cells(1);
        SingleScanner c = (SingleScanner) strategy("2");
        c.handler.sendEmptyMessage(0);
        idle(c.handler, 0);
        assertEquals(3, reports);
        c.onCellScanResult(null);
        c.onCellScanResult(new ArrayList<>());
        assertEquals(3, reports);
        assertTrue(cache.isCellCacheValid());
        SingleScanner c2 = (SingleScanner) strategy("2"); // skips its first scan: cache valid
        c2.handler.sendEmptyMessage(0);
        idle(c2.handler, 0);
        assertEquals(3, reports);
        // firstScan stays true here, unlike the wifi scanner above, because the scan was skipped
        // rather than run.
        assertTrue(c2.firstScan);
    }

    @Test
    public void cacheValidFor30s() {
        WifiBuffer b = new WifiBuffer();
        b.results = List.of(new ScanResult());
        cache.submit(b);
        // The wifi cache is still valid 29 999 ms after the submit and invalid at exactly 30 000
        // ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(29999));
        assertTrue(cache.isWifiCacheValid());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(cache.isWifiCacheValid());
    }
}
