package config;

// Start parameters of the SDM location client; the defaults are all it needs.
public final class SdmParams {
    public static final SdmParams defaultParams = new SdmParams();
}
