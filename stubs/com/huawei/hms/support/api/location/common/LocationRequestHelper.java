// Stand-in for the HMS location kit's request reporter.
package com.huawei.hms.support.api.location.common;

import com.huawei.hms.location.LocationRequest;

public class LocationRequestHelper {
    // Logs the outcome of a request; the kit reports it to its analytics.
    public static void reportRequest(String tid, int code, String desc, String cpTid) {
        HMSLocationLog.i("LocationRequestHelper", tid, "report code:" + code + " desc:" + desc + " cpTid:" + cpTid);
    }

    public static String getCpTid(LocationRequest request) {
        return request == null ? "" : request.cpTid;
    }
}
