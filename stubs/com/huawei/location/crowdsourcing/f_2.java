// Stand-in for the crowdsourcing kit's collector: passive locations reach it through a type-7 handler.
package com.huawei.location.crowdsourcing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.common.AppContext;
import app.location.handler.SdmMessageHandler;

public final class f_2 implements LocationListener {
    public static Context l;
    public final List<Location> locations = new ArrayList<>();
    private SdmMessageHandler handler;

    // The collector runs in the caller's application, whose context AppContext holds.
    public f_2() {
        l = AppContext.get();
    }

    // Registers for passive locations on looper; false without the fine location permission.
    public static boolean c(f_2 f, Looper looper) {
        if (l.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        f.handler = new SdmMessageHandler(f, looper, 7);
        manager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, f, looper);
        return true;
    }

    public static void b(f_2 f, Location location) {
        f.locations.add(location);
    }

    public static void a(f_2 f) {
        manager().removeUpdates(f);
    }

    @Override
    public void onLocationChanged(Location location) {
        handler.obtainMessage(1, location).sendToTarget();
    }

    private static LocationManager manager() {
        return (LocationManager) l.getSystemService(Context.LOCATION_SERVICE);
    }
}
