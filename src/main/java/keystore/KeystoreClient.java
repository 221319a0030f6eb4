package keystore;

public final class KeystoreClient {
    /** Guards the creation of the key store. */
    public static final Object creationLock = new Object();
}
