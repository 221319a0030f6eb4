// Stand-in for the HMS location kit's LocationCallback (implemented by the caller).
package com.huawei.hms.location;

public abstract class LocationCallback {
    public abstract void onLocationResult(LocationResult result);

    public abstract void onLocationAvailability(LocationAvailability availability);
}
