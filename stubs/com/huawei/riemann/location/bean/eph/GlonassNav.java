// Stand-in for the Riemann SDK's GLONASS navigation entry (gson bean).
package com.huawei.riemann.location.bean.eph;

public final class GlonassNav {
    // the 15-minute interval of the day (Moscow time) the entry refers to
    private int iod;

    public int getIod() {
        return iod;
    }
}
