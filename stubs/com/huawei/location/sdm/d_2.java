// Stand-in for the SDM manager's GPS location listener.
package com.huawei.location.sdm;

import android.location.Location;
import android.location.LocationListener;

// Posts each location to the SDM handler as message 1.
public final class d_2 implements LocationListener {
    public final Sdm a;

    public d_2(Sdm sdm) {
        a = sdm;
    }

    @Override
    public void onLocationChanged(Location location) {
        a.handler.obtainMessage(1, location).sendToTarget();
    }
}
