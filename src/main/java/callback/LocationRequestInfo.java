package callback;

import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;

/**
 * One caller's location request and the callback its results go to.
 */
public final class LocationRequestInfo {
    public LocationCallback callback;
    public LocationRequest locationRequest;
}
