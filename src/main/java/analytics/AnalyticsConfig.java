package analytics;

public final class AnalyticsConfig {
    // The channel the location kit reports under.
    public static String getChannel() {
        return "location";
    }
}
