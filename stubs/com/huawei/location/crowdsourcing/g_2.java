// Stand-in for the crowdsourcing kit's wifi collector.
package com.huawei.location.crowdsourcing;

public final class g_2 {
    // time of the last wifi scan
    public Long a;
}
