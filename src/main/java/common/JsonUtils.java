package common;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public final class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();
    private final Gson gson = new Gson();

    public static JsonUtils getJson() {
        return INSTANCE;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    // Throws JsonSyntaxException when the text is not valid JSON for the type.
    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
