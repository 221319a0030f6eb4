package ephemeris;

/**
 * GPS time of a Unix instant. GPS time started on 1980-01-06 (Unix second 315964800) and is
 * 18 leap seconds ahead of UTC.
 */
public final class GpsTime {
    public final int type;
    private final long gpsSeconds;
    public final int secondsOfWeek;

    public GpsTime(long unixMillis, int type) {
        this.type = type;
        gpsSeconds = unixMillis / 1000 - 315964800L + 18;
        secondsOfWeek = (int) (gpsSeconds % 604800);
    }

    public long getGpsSeconds() {
        return gpsSeconds;
    }

    // The broadcast 10-bit week number.
    public int getWeek() {
        return (int) (gpsSeconds / 604800 % 1024);
    }

    // How many times the 10-bit week number has rolled over.
    public int getRollover() {
        return (int) (gpsSeconds / 604800 / 1024);
    }

    public int getSecondsOfWeek() {
        return secondsOfWeek;
    }
}
