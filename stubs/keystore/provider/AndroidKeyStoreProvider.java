// Stand-in for Android's "AndroidKeyStore" security provider: an in-memory key store the host registers.
package keystore.provider;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {
    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the Android key store");
        put("KeyStore.AndroidKeyStore", Spi.class.getName());
    }

    /** Entries live for the process, shared by every KeyStore instance, like the device's store. */
    public static final class Spi extends KeyStoreSpi {
        private static final class Entry {
            Key key;
            Certificate[] chain;
            Certificate cert;
            final Date date = new Date();
        }

        private static final Map<String, Entry> entries = new ConcurrentHashMap<>();

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry e = entries.get(alias);
            return e == null ? null : e.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = entries.get(alias);
            return e == null ? null : e.chain;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry e = entries.get(alias);
            return e == null ? null : e.cert != null ? e.cert : e.chain != null && e.chain.length > 0 ? e.chain[0] : null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry e = entries.get(alias);
            return e == null ? null : e.date;
        }

        /**
         * The password is ignored here, while Android's key store rejects a non-empty password
         * with a KeyStoreException.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            Entry e = new Entry();
            e.key = key;
            e.chain = chain;
            entries.put(alias, e);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            Entry e = new Entry();
            e.cert = cert;
            entries.put(alias, e);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            entries.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(entries.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            Entry e = entries.get(alias);
            return e != null && e.key != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            Entry e = entries.get(alias);
            return e != null && e.cert != null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : entries.entrySet()) {
                if (cert.equals(engineGetCertificate(e.getKey()))) {
                    return e.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the key store lives in memory");
        }

        /**
         * Any stream and password are accepted in this stub, while Android's key store throws
         * IllegalArgumentException when the stream is not null.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Nothing to read: the entries are kept in memory.
        }
    }
}
