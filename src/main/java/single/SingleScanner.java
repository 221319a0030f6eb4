/*
 * Runs a wifi-only or cell-only scan on its own handler thread; the constructor picks the scanner,
 * thread name and handler type from mode. Results come back through the two callbacks. A non-empty
 * result goes into a new buffer and is submitted to the shared ScanCache, then firstScan is
 * cleared and the listener is told. A null or empty result is only logged.
 */
package single;

import android.os.HandlerThread;

import app.location.buffer.CellBuffer;
import app.location.callback.ScanListener;
import app.location.handler.SdmMessageHandler;
import app.location.log.Logger;
import app.location.scan.CellScanCallback;
import app.location.store.WifiBuffer;
import cache.ScanCache;
import cell.CellScanner;
import wifi.WifiScanner;
import wifiscan.WifiScanCallback;

import java.util.List;

/**
 * Scans only wifi (mode 1, handler type 15) or only cells (mode 0, handler type 14) on its own
 * thread. Sending message 0 to the handler starts it.
 */
public final class SingleScanner implements CellScanCallback, WifiScanCallback {
    public ScanListener listener;
    public boolean needScan = true;
    public boolean firstScan = true;
    /**
     * Interval in milliseconds, starting at 30000 (30 s).
     */
    public long interval = 30000L;
    public SdmMessageHandler handler;
    public Object scanner;
    public Object callback = this;

    public SingleScanner(ScanListener listener, int mode) {
        this.listener = listener;
        // Any mode other than 1 means cell-only: mode 0 or 2 gives a CellScanner, thread OnlyCell
        // and handler type 14.
        this.scanner = mode == 1 ? new WifiScanner() : new CellScanner();
        HandlerThread thread = new HandlerThread(mode == 1 ? "OnlyWifi" : "OnlyCell");
        thread.start();
        // The handler is bound to the new thread's looper, so its messages run off the caller's
        // thread.
        this.handler = new SdmMessageHandler(this, thread.getLooper(), mode == 1 ? 15 : 14);
    }

    @Override
    public void onCellScanResult(List list) {
        // A null or empty list leaves the cache and the listener as they are.
        if (list == null || list.isEmpty()) {
            Logger.error("OnlyCell", "cellInfoList is empty");
            return;
        }
        // A fresh buffer is made per result, so this call never overwrites a buffer already
        // submitted to the cache.
        CellBuffer buffer = new CellBuffer(10);
        buffer.set(list);
        ScanCache.getInstance().submit(buffer);
        firstScan = false;
        listener.onScanResult();
    }

    @Override
    public void onWifiScanResult(List list) {
        if (list == null || list.isEmpty()) {
            Logger.error("OnlyWifi", "wifiInfoList is empty");
            return;
        }
        WifiBuffer buffer = new WifiBuffer();
        // The buffer holds the caller's list itself rather than a copy.
        buffer.results = list;
        ScanCache.getInstance().submit(buffer);
        firstScan = false;
        listener.onScanResult();
    }
}
