package listener;

import android.location.Location;

// The caller's listener for SDM locations.
public interface SdmListener {
    void onLocationChanged(Location location);
}
