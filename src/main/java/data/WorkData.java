/*
 * Holds a private copy of key-value work data and turns it into bytes by Java-serializing the
 * whole map, so every value must be Serializable for toByteArray to succeed.
 */
package data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Key-value work data; its bytes are the serialized map (values must be Serializable). */
public final class WorkData {
    private final HashMap<String, Object> values;

    public WorkData(Map<String, Object> values) {
        // Copied, so later changes to the caller's map do not alter these values.
        this.values = new HashMap<>(values);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(values);
        } catch (IOException e) {
            // A failed write, such as a NotSerializableException from one value, surfaces as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
