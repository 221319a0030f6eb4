// Stand-in for the Riemann SDK's Galileo navigation entry (gson bean).
package com.huawei.riemann.location.bean.eph;

public final class GalileoNav {
    // time of ephemeris, seconds of week
    private int toe;

    public int getToe() {
        return toe;
    }
}
