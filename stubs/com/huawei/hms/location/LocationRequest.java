// Stand-in for the HMS location kit's LocationRequest.
package com.huawei.hms.location;

public class LocationRequest {
    // The caller's own transaction id for this request.
    public String cpTid;
}
