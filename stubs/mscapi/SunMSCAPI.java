/*
 * Backs the Windows-MY KeyStore with an in-memory PKCS#12 store read from a file, where the
 * Windows provider reads the operating system's certificate store.
 */
package mscapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

import variaveis.Class_Variaveis_PAF_ECF;

/**
 * Stand-in for the Windows certificate store: the "SunMSCAPI" provider with its "Windows-MY"
 * KeyStore. The store is a PKCS#12 file (made by setup.sh) named by the setting
 * CERTIFICADO_ARQUIVO, opened with the password given to load. stubs/java.security registers the provider for runs and tests.
 */
public class SunMSCAPI extends Provider {

    public SunMSCAPI() {
        super("SunMSCAPI", "17", "Windows-MY over a PKCS#12 file");
        put("KeyStore.Windows-MY", WindowsMY.class.getName());
    }

    /**
     * The personal store. Every call goes to the PKCS#12 store read from the file.
     */
    public static class WindowsMY extends KeyStoreSpi {

        private final KeyStore ks;

        public WindowsMY() throws Exception {
            ks = KeyStore.getInstance("PKCS12");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
            // The stream argument is ignored; the entries always come from the configured file
            // path.
            String arquivo = Class_Variaveis_PAF_ECF.CONFIG.getProperty("CERTIFICADO_ARQUIVO");
            try (InputStream in = new FileInputStream(arquivo)) {
                ks.load(in, password);
            }
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) throws IOException {
            // Throws on every call, unlike SunMSCAPI's Windows-MY, which returns without writing
            // when given a null stream.
            throw new IOException("O repositório Windows-MY não é gravado em arquivo");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            try {
                return ks.getKey(alias, password);
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return chamar(() -> ks.getCertificateChain(alias));
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return chamar(() -> ks.getCertificate(alias));
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return chamar(() -> ks.getCreationDate(alias));
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries added here change only the in-memory PKCS#12 copy and never reach the file,
            // unlike Windows-MY, which writes them to the Windows store.
            chamar(() -> { ks.setKeyEntry(alias, key, password, chain); return null; });
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            chamar(() -> { ks.setKeyEntry(alias, key, chain); return null; });
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            chamar(() -> { ks.setCertificateEntry(alias, cert); return null; });
        }

        @Override
        public void engineDeleteEntry(String alias) {
            chamar(() -> { ks.deleteEntry(alias); return null; });
        }

        @Override
        public Enumeration<String> engineAliases() {
            return chamar(ks::aliases);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return chamar(() -> ks.containsAlias(alias));
        }

        @Override
        public int engineSize() {
            return chamar(ks::size);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return chamar(() -> ks.isKeyEntry(alias));
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return chamar(() -> ks.isCertificateEntry(alias));
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return chamar(() -> ks.getCertificateAlias(cert));
        }

        private interface Chamada<T> {
            T executar() throws Exception;
        }

        // The loaded PKCS#12 store only throws KeyStoreException when it was never loaded, the
        // same condition the KeyStore in front of this one already reports.
        private static <T> T chamar(Chamada<T> chamada) {
            try {
                return chamada.executar();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
