// Stand-in for the Riemann SDK's ephemeris bean: the navigation data of four systems.
package com.huawei.riemann.location.bean.eph;

public final class Ephemeris {
    public final GpsNav[] gps;
    public final BdsNav[] bds;
    public final GalileoNav[] gal;
    public final GlonassNav[] glo;

    public Ephemeris(GpsNav[] gps, BdsNav[] bds, GalileoNav[] gal, GlonassNav[] glo) {
        this.gps = gps;
        this.bds = bds;
        this.gal = gal;
        this.glo = glo;
    }
}
