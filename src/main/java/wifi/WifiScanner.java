package wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.common.AppContext;
import wifiscan.WifiScanCallback;

/**
 * Starts a wifi scan and hands the scan results to the callback.
 */
public final class WifiScanner {
    public void requestScan(WifiScanCallback callback) {
        WifiManager wifiManager = (WifiManager) AppContext.get().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        callback.onWifiScanResult(wifiManager.getScanResults());
    }
}
