package cache;

import android.os.SystemClock;

import app.location.buffer.CellBuffer;
import app.location.store.WifiBuffer;

import java.util.List;

/**
 * The last submitted wifi and cell results and when they came. A cache is valid while its last
 * submit was non-empty and is younger than 30000 ms.
 */
public final class ScanCache {
    private static final ScanCache INSTANCE = new ScanCache();
    private List cellInfos;
    private long cellTime;
    private List wifiResults;
    private long wifiTime;

    public static ScanCache getInstance() {
        return INSTANCE;
    }

    public synchronized void submit(CellBuffer buffer) {
        cellInfos = buffer.cellInfos;
        cellTime = SystemClock.elapsedRealtime();
    }

    public synchronized void submit(WifiBuffer buffer) {
        wifiResults = buffer.results;
        wifiTime = SystemClock.elapsedRealtime();
    }

    public synchronized boolean isCellCacheValid() {
        return isValid(cellInfos, cellTime);
    }

    public synchronized boolean isWifiCacheValid() {
        return isValid(wifiResults, wifiTime);
    }

    private static boolean isValid(List results, long time) {
        return results != null && !results.isEmpty() && SystemClock.elapsedRealtime() - time < 30000L;
    }
}
