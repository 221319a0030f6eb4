package callback;

import com.huawei.hms.location.LocationResult;

/**
 * Hands the results of one request (SdmMessageHandler type 4) to the caller's callback.
 */
public final class LocationCallbackWrapper {
    public String transactionId;
    public LocationRequestInfo request;

    public String getTag() {
        return "LocationCallbackWrapper";
    }

    public void onLocationResult(LocationResult result) {
        request.callback.onLocationResult(result);
    }
}
