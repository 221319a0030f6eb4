// Stand-in for the Riemann SDK's BeiDou navigation entry (gson bean).
package com.huawei.riemann.location.bean.eph;

public final class BdsNav {
    // time of ephemeris, seconds of week
    private int toe;

    public int getToe() {
        return toe;
    }
}
