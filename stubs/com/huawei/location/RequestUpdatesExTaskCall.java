// Stand-in for the HMS location kit's task call that requests location updates.
package com.huawei.location;

import android.util.Log;

import com.huawei.location.router.RouterResponse;

public class RequestUpdatesExTaskCall {
    // The response the call completed with, for its caller.
    public RouterResponse response;

    // Completes with the response when its status is 0 (success); any other status is logged.
    public void doExecute(RouterResponse routerResponse) {
        if (routerResponse.statusInfo.statusCode != 0) {
            Log.e("RequestUpdatesExTaskCall", "request failed: " + routerResponse.statusInfo.errorReason);
            return;
        }
        onComplete(routerResponse);
    }

    public void onComplete(RouterResponse routerResponse) {
        response = routerResponse;
    }
}
