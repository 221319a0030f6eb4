// Stand-in for the Riemann SDK's GPS navigation entry (gson bean).
package com.huawei.riemann.location.bean.eph;

public final class GpsNav {
    private int weekNumber;
    // time of ephemeris, seconds of week
    private int toe;

    public int getWeekNumber() {
        return weekNumber;
    }

    public int getToe() {
        return toe;
    }
}
