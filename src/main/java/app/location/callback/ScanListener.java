package app.location.callback;

/**
 * Told when scan results are ready in the ScanCache.
 */
public interface ScanListener {
    void onScanResult();
}
