package app.encoding;

import java.io.IOException;

// Writes value through writer: an object encoder adds named fields, a value encoder adds one value.
public interface ObjectEncoder {
    void encode(Object value, JsonValueWriter writer) throws IOException;
}
