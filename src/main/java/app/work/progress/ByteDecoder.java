/*
 * Decodes hex text into bytes, two characters for each byte.
 */
package app.work.progress;

public final class ByteDecoder {
    // Throws IllegalArgumentException for an odd length or a non-hex character.
    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts either letter case and returns -1 for a non-hex character.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("bad hex at " + 2 * i);
            }
            // For example, "a5" gives hi 10 and lo 5, so the byte is 0xA5.
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }
}
