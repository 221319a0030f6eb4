/*
 * Encrypts and decrypts UTF-8 strings with AES/CBC/PKCS5Padding and Base64-encodes byte arrays.
 * encryptCbc and decryptCbc share the cipher setup and the text layout: 32 hex characters of IV,
 * then the ciphertext in hex.
 */
package app.crypto.util;

import android.util.Base64;

import app.crypto.error.CodecException;
import app.work.progress.ByteDecoder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    /** AES/CBC with a random IV; returns hex(IV) + hex(ciphertext). */
    public static String encryptCbc(String plain, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // For example, a 5-byte plaintext pads to one 16-byte block, which gives 32 + 32 = 64 hex
        // characters.
        return hex(iv) + hex(out);
    }

    public static String decryptCbc(String text, byte[] key) throws GeneralSecurityException {
        // Throws IllegalArgumentException for non-hex text, and GeneralSecurityException when the
        // padding fails after decryption.
        byte[] iv = ByteDecoder.decode(text.substring(0, 32));
        byte[] out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(ByteDecoder.decode(text.substring(32)));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The shift sign-extends the byte, so masking with 15 is needed; for example, byte -85
            // gives the digits a and b.
            sb.append(Character.forDigit(b >> 4 & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        // The key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    // flags as android.util.Base64: 2 NO_WRAP, 10 NO_WRAP | URL_SAFE.
    public static String encodeBase64(int flags, byte[] data) throws CodecException {
        if (data == null) {
            throw new CodecException("data is null");
        }
        return Base64.encodeToString(data, flags);
    }
}
