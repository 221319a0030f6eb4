// Stand-in for the HMS location kit's LocationAvailability.
package com.huawei.hms.location;

public class LocationAvailability {
    private final int locationStatus;

    public LocationAvailability(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    public int getLocationStatus() {
        return locationStatus;
    }
}
