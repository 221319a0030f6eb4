/*
 * Receives router responses and calls to notify location updates.
 */
package app.location.request;

import com.huawei.location.router.RouterResponse;

public interface UpdatesCallback {
    void onRouterResponse(RouterResponse response);

    void notifyLocationUpdates();
}
