/*
 * Reads an input stream to its end and returns the bytes as UTF-8 text.
 */
package app.agc.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamReader {
    public static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        // The bytes are decoded once at the end, so a multi-byte character that is split across
        // two chunks still decodes correctly.
        return out.toString("UTF-8");
    }
}
