// Stand-in for the Riemann SDM positioning client; it records what it is handed.
package com.huawei.riemann.common.api.location;

import android.content.Context;
import android.location.GnssMeasurementsEvent;
import android.location.Location;

import com.huawei.riemann.location.bean.eph.Ephemeris;

import config.SdmParams;

public final class SdmLocationClient {
    public boolean running;
    public int stops;
    public Ephemeris ephemeris;
    public GnssMeasurementsEvent measurements;

    public SdmLocationClient(Context context, SdmParams params) {
    }

    // 0 on success.
    public int startLocation(Object callback, Object options) {
        running = true;
        return 0;
    }

    public void stopLocation() {
        running = false;
        stops++;
    }

    public void updateEphemeris(Ephemeris ephemeris) {
        this.ephemeris = ephemeris;
    }

    public void process(GnssMeasurementsEvent event, Location location) {
        measurements = event;
    }
}
