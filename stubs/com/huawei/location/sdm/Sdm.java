// Stand-in for the HMS location kit's SDM manager (sub-meter positioning from raw GNSS measurements).
package com.huawei.location.sdm;

import android.content.Context;
import android.location.GnssMeasurementsEvent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.File;

import com.huawei.riemann.common.api.location.SdmLocationClient;

import app.location.activity.SdmSupportManager;
import app.location.handler.SdmMessageHandler;
import ephemeris.EphModule;
import listener.SdmListener;
import tile.TileStoreManager;

/**
 * Its handler (type 16) takes message 4 (add an SdmListener), 1 (a location), 3 (GNSS
 * measurements) and 2 (remove the SdmListener). The Sdm itself is the measurements callback.
 */
public final class Sdm extends GnssMeasurementsEvent.Callback {
    public final LocationManager b;
    public SdmListener d;
    // the stored location, when it was stored (elapsed realtime) and whether it was processed (m)
    public Location e;
    public long o;
    public Boolean m = Boolean.FALSE;
    public d_2 h;
    public SdmLocationClient i;
    // the start arguments handed to the client
    public Object k;
    public Object r;
    // 0 while the client runs
    public int l = 1;
    // expiry of the ephemeris last pushed to the client, 0 when none
    public long n;
    public final SdmSupportManager p = new SdmSupportManager();
    public final EphModule s = new EphModule();
    public final SdmMessageHandler handler;

    public Sdm(Context context, Looper looper) {
        b = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        p.sdmConfig = new a_2();
        p.ephModule = s;
        p.tileStoreManager = new TileStoreManager();
        TileStoreManager.storeDir = context.getFilesDir().getPath() + File.separator + "tile" + File.separator;
        handler = new SdmMessageHandler(this, looper, 16);
    }

    @Override
    public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
        handler.obtainMessage(3, event).sendToTarget();
    }

    public void i(GnssMeasurementsEvent event, Location location) {
        i.process(event, location);
        m = Boolean.TRUE;
    }

    public static void a(Sdm sdm) {
        sdm.h = null;
    }

    public static void b(Sdm sdm) {
        sdm.b.registerGnssMeasurementsCallback(sdm, sdm.handler);
    }

    public static LocationManager c(Sdm sdm) {
        return sdm.b;
    }

    public static void d(Sdm sdm) {
        sdm.b.unregisterGnssMeasurementsCallback(sdm);
    }

    public static void e(Sdm sdm) {
        sdm.e = null;
        sdm.o = 0L;
    }

    public static d_2 f(Sdm sdm) {
        return sdm.h;
    }

    public static d_2 g(Sdm sdm) {
        return sdm.h;
    }

    public static void j(Sdm sdm, SdmListener listener) {
        sdm.d = listener;
    }

    public static void k(Sdm sdm, d_2 listener) {
        sdm.h = listener;
    }

    public static void l(Sdm sdm, Boolean processed) {
        sdm.m = processed;
    }
}
