/*
 * Asks the telephony service for all cell infos on the calling thread and passes the list straight
 * to the callback.
 */
package cell;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.common.AppContext;
import app.location.scan.CellScanCallback;

/**
 * Hands the device's current cell infos to the callback.
 */
public final class CellScanner {
    public void requestScan(CellScanCallback callback) {
        TelephonyManager telephonyManager =
                (TelephonyManager) AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        // getAllCellInfo can return null, and that null goes to the callback unchanged.
        callback.onCellScanResult(telephonyManager.getAllCellInfo());
    }
}
