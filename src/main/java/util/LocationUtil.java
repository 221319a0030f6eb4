/*
 * Reports whether location is switched on, using LocationManager.isLocationEnabled.
 */
package util;

import android.content.Context;
import android.location.LocationManager;

public final class LocationUtil {
    public static boolean isLocationEnabled(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
    }
}
