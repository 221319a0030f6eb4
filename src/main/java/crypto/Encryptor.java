package crypto;

import app.dispatch.MultiHandler;

/**
 * Encrypts and decrypts text with the AES cipher of MultiHandler kind 9, whatever the two ints
 * (algorithm and key type) and the alias.
 */
public final class Encryptor {
    private final MultiHandler cipher = new MultiHandler(9);

    public Encryptor(int algorithm, int keyType) {
    }

    public String encrypt(String text, String alias) {
        return cipher.encryptAes(text, alias);
    }

    public String decrypt(String text, String alias) {
        return cipher.decryptAes(text, alias);
    }
}
