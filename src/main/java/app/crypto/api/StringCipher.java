/*
 * Encrypts and decrypts strings with AES under a string key.
 */
package app.crypto.api;

public interface StringCipher {
    String encryptAes(String content, String key);

    String decryptAes(String cipherText, String key);
}
