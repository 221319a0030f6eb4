package app.encoding;

import java.util.HashMap;
import java.util.Map;

// The encoders a JsonValueWriter uses, by the exact class of the value.
public final class EncoderConfig {
    public final Map<Class<?>, ObjectEncoder> objectEncoders = new HashMap<>();
    public final Map<Class<?>, ObjectEncoder> valueEncoders = new HashMap<>();
    public ObjectEncoder fallbackEncoder;
    public boolean ignoreNullValues;
}
