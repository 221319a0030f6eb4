/*
 * Receives the raw list of wifi scan results after a scan request.
 */
package wifiscan;

import java.util.List;

public interface WifiScanCallback {
    void onWifiScanResult(List list);
}
