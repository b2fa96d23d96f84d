package app.tls;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;

/**
 * Turns a presented certificate list into an ordered path ending at a trusted certificate.
 */
public abstract class CertificateChainCleaner {
    /**
     * The platform gives the trust root index of the given trust manager.
     */
    public static CertificateChainCleaner fromTrustManager(X509TrustManager trustManager) {
        return new BasicChainCleaner(Platform.get().buildTrustRootIndex(trustManager));
    }

    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
