/*
 * Holds the shared state of a combined wifi and cell scan: the two scanners, their callbacks, the
 * buffers that receive results, the handler it runs on, and flags for which scans are still
 * needed.
 */
package scan;

import app.dispatch.MultiHandler;
import app.location.buffer.CellBuffer;
import app.location.callback.ScanListener;
import app.location.handler.SdmMessageHandler;
import app.location.store.WifiBuffer;
import cell.CellScanner;
import client.NetworkClient;
import wifi.WifiScanner;

import java.util.List;

/**
 * Scans wifi and cells together on a type-13 SdmMessageHandler. MultiHandler(ScanListener) sets
 * up the handler, buffers, cell callback and scan task; scanTask.run() starts the scan.
 */
public final class WifiAndCellScanner {
    public ScanListener listener;
    public SdmMessageHandler handler;
    public WifiScanner wifiScanner = new WifiScanner();
    public CellScanner cellScanner = new CellScanner();
    public NetworkClient wifiCallback = new NetworkClient(this, 10);
    public MultiHandler cellCallback;
    public boolean firstScanWifi = true;
    public boolean firstScanCell = true;
    /**
     * Cell scan interval in milliseconds, starting at 30000 (30 s).
     */
    public long cellInterval = 30000L;
    public boolean needWifiScan;
    public boolean needCellScan;
    public boolean needRequest;
    public Runnable scanTask;
    public WifiBuffer wifiBuffer;
    public CellBuffer cellBuffer;

    public WifiAndCellScanner(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * The scanner counts as running exactly while needRequest is set.
     */
    public static boolean isRunning(WifiAndCellScanner scanner) {
        return scanner.needRequest;
    }

    /**
     * Reuses the single cellBuffer, so each call overwrites its contents and returns the same
     * object, which also changes any earlier returned buffer. cellBuffer must be set before the
     * first call.
     */
    public CellBuffer toCellInfo(List list) {
        cellBuffer.set(list);
        return cellBuffer;
    }
}
