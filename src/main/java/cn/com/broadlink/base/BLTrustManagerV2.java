/*
 * Wraps the platform's default X509 trust manager in a lazily made singleton and forwards all
 * three checks to it unchanged, so certificates are judged exactly as the platform would judge
 * them. BLBaseHttpAccessor.open installs it in a TLS context for each HTTPS connection. When no
 * default manager can be obtained, getInstance returns null, and open then keeps the connection's
 * default socket factory.
 */
package cn.com.broadlink.base;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of the SDK's HTTPS calls: it hands every check to the platform's default
 * trust store.
 */
public final class BLTrustManagerV2 implements X509TrustManager {

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * building it twice.
     */
    private static BLTrustManagerV2 instance;

    private final X509TrustManager platform;

    private BLTrustManagerV2(X509TrustManager platform) {
        this.platform = platform;
    }

    public static synchronized BLTrustManagerV2 getInstance() {
        if (instance == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default set of trusted
                // certificate authorities.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        // If the factory returns several X509 managers, the last one in the array
                        // is kept.
                        instance = new BLTrustManagerV2((X509TrustManager) manager);
                    }
                }
            } catch (Exception e) {
                // On failure, instance stays null and the next getInstance call tries again.
                BLCommonTools.handleError(e);
            }
        }
        return instance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
