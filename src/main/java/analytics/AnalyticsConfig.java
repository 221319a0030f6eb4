package analytics;

public final class AnalyticsConfig {
    private static final AnalyticsConfig INSTANCE = new AnalyticsConfig();

    public static AnalyticsConfig getInstance() {
        return INSTANCE;
    }

    // The channel the location kit reports under.
    public static String getChannel() {
        return "location";
    }
}
