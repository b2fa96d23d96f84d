/*
 * Rebuilds a certificate chain from the leaf up to a trusted root, using a TrustRootIndex to find
 * trusted issuers and the peer-supplied certificates as intermediates. clean starts from the first
 * certificate and, at each step, prefers a trusted issuer from the index, otherwise picks from the
 * remaining certificates one that signed the last certificate in the result. It stops at a
 * self-signed trusted certificate, stops at the end of the supplied certificates once any trusted
 * certificate was found, and fails otherwise or after nine steps.
 */
package app.tls;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

public final class BasicChainCleaner extends CertificateChainCleaner {

    private final TrustRootIndex rootIndex;

    public BasicChainCleaner(TrustRootIndex rootIndex) {
        this.rootIndex = rootIndex;
    }

    /**
     * A matching issuer name is not enough: the signature on from must also verify with the public
     * key of to, and any verification failure counts as not issued.
     */
    private boolean isIssuedBy(X509Certificate from, X509Certificate to) {
        if (!from.getIssuerDN().equals(to.getSubjectDN())) {
            return false;
        }
        try {
            from.verify(to.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Override

    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque(chain);
        List<Certificate> result = new ArrayList();
        // The first certificate is treated as the leaf; an empty chain makes removeFirst throw
        // NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        for (int i = 0; i < 9; ++i) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.rootIndex.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // A leaf that is itself the trusted certificate is not added twice, so a single
                // trusted self-signed leaf returns a one-element result.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }

                if (this.isIssuedBy(trustedCert, trustedCert)) {
                    return result;
                }

                foundTrustedCertificate = true;
            } else {
                Iterator iterator = queue.iterator();

                X509Certificate ca;
                do {
                    if (!iterator.hasNext()) {
                        if (foundTrustedCertificate) {
                            return result;
                        }

                        throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                    }

                    ca = (X509Certificate) iterator.next();
                } while (!this.isIssuedBy(toVerify, ca));

                // The used intermediate is removed from the queue so later steps cannot pick it
                // again.
                iterator.remove();
                result.add(ca);
            }
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override

    public boolean equals(Object other) {

        if (other == this) {
            return true;
        } else {
            return other instanceof BasicChainCleaner && ((BasicChainCleaner) other).rootIndex.equals(this.rootIndex);
        }
    }

    @Override
    public int hashCode() {
        return this.rootIndex.hashCode();
    }
}
