/*
 * Asks the app's LocationManager for its GNSS capabilities to tell whether the chip delivers raw
 * satellite measurements.
 */
package device;

import android.content.Context;
import android.location.LocationManager;

import app.common.AppContext;

public final class ChipSupport {
    // Whether the GNSS chip reports raw measurements.
    public static boolean isSupported() {
        LocationManager manager = (LocationManager) AppContext.get().getSystemService(Context.LOCATION_SERVICE);
        return manager.getGnssCapabilities().hasMeasurements();
    }
}
