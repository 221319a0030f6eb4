/*
 * Writes Java values as JSON through Android's JsonWriter. It recurses into maps, collections and
 * arrays, and hands any other class to the encoder registered for exactly that class. add(Object)
 * writes one value and add(String, Object) writes a named field of the object that is open;
 * encoders call back into both. Each object or array is closed after its contents, so nesting
 * stays balanced, and finish flushes the text to the writer.
 */
package app.encoding;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class JsonValueWriter {
    public final JsonWriter jsonWriter;
    private final Map<Class<?>, ObjectEncoder> objectEncoders;
    private final Map<Class<?>, ObjectEncoder> valueEncoders;
    private final ObjectEncoder fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonValueWriter(Writer writer, Map<Class<?>, ObjectEncoder> objectEncoders,
            Map<Class<?>, ObjectEncoder> valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        // Lenient, so a bare string, number or boolean can be the whole document.
        this.jsonWriter.setLenient(true);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public void add(Object value) throws IOException {
        if (value == null) {
            // A bare null is always written; only the named add can drop it.
            jsonWriter.nullValue();
        } else if (value instanceof String) {
            jsonWriter.value((String) value);
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof Enum) {
            // An enum is written as its constant name; for example, TOP_OVERLAYS becomes the
            // string "TOP_OVERLAYS".
            jsonWriter.value(((Enum<?>) value).name());
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so the key 1 becomes "1" and a null key becomes
                // "null".
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            jsonWriter.endObject();
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection<?>) value) {
                add(item);
            }
            jsonWriter.endArray();
        } else if (value.getClass().isArray()) {
            jsonWriter.beginArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                // Array.get boxes primitive elements, so int[] {1, 2} is written as [1,2] through
                // the Number branch.
                add(Array.get(value, i));
            }
            jsonWriter.endArray();
        } else if (objectEncoders.containsKey(value.getClass())) {
            addObject(objectEncoders.get(value.getClass()), value);
        } else if (valueEncoders.containsKey(value.getClass())) {
            // No object wrapper is added here, so the value encoder must write exactly one value
            // itself.
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            addObject(fallbackEncoder, value);
        }
    }

    // A JSON object of the fields the encoder adds.
    private void addObject(ObjectEncoder encoder, Object value) throws IOException {
        jsonWriter.beginObject();
        encoder.encode(value, this);
        jsonWriter.endObject();
    }

    // A named field of the current object; null values are left out when ignoreNullValues is set.
    public void add(String name, Object value) throws IOException {
        // When ignoreNullValues is set, a null field writes neither its name nor its value;
        // otherwise it is written as "name": null.
        if (value == null && ignoreNullValues) {
            return;
        }
        jsonWriter.name(name);
        add(value);
    }

    public void finish() throws IOException {
        jsonWriter.flush();
    }
}
