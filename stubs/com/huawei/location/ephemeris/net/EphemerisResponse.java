// Stand-in for the HMS location kit's online ephemeris response (gson bean).
package com.huawei.location.ephemeris.net;

/**
 * Each system's navigation data is a JSON string: GPS, BDS and Galileo hold an "ephList" array,
 * GLONASS a "gloNavItemList" array.
 */
public final class EphemerisResponse {
    private String apiCode;
    private String gpsNav;
    private String bdsNav;
    private String galNav;
    private String gloNav;

    public String getApiCode() {
        return apiCode;
    }

    public boolean isSuccess() {
        return "0".equals(apiCode);
    }

    public String getGpsNav() {
        return gpsNav;
    }

    public void setGpsNav(String gpsNav) {
        this.gpsNav = gpsNav;
    }

    public String getBdsNav() {
        return bdsNav;
    }

    public void setBdsNav(String bdsNav) {
        this.bdsNav = bdsNav;
    }

    public String getGalNav() {
        return galNav;
    }

    public void setGalNav(String galNav) {
        this.galNav = galNav;
    }

    public String getGloNav() {
        return gloNav;
    }

    public void setGloNav(String gloNav) {
        this.gloNav = gloNav;
    }
}
