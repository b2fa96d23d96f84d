/*
 * Checks that a server certificate names the host a connection was made to, using the
 * certificate's subject alternative names. verify takes the first peer certificate from the
 * session and passes it to verifyHost, which compares IP-literal hosts with IP address entries and
 * other hosts with DNS name entries. DNS matching goes through matchesHostname, which accepts
 * exact names and a leading single-label wildcard. getAltNamesOfType pulls entries of one type and
 * returns an empty list when the certificate has none or cannot be parsed.
 */
package app.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

public final class CertHostnameVerifier implements HostnameVerifier {
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    private CertHostnameVerifier() {}

    // Subject alternative name types: 7 = IP address, 2 = DNS name.
    public static List<String> getHostnames(X509Certificate certificate) {
        // IP address entries come first in the result, followed by DNS names.
        List<String> ipAddresses = getAltNamesOfType(certificate, 7);
        List<String> dnsNames = getAltNamesOfType(certificate, 2);
        List<String> hostnames = new ArrayList(ipAddresses.size() + dnsNames.size());
        hostnames.addAll(ipAddresses);
        hostnames.addAll(dnsNames);
        return hostnames;
    }

    private static List<String> getAltNamesOfType(X509Certificate certificate, int type) {
        List<String> result = new ArrayList();

        try {
            // A certificate without the extension gives null here, which becomes an empty list;
            // entries with fewer than two elements, a type other than the one asked for, or a null
            // name are skipped.
            Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (List<?> altName : subjectAltNames) {
                if (altName != null && altName.size() >= 2) {
                    Integer altNameType = (Integer) altName.get(0);
                    if (altNameType == null || altNameType.intValue() != type) {
                        continue;
                    }
                    String name = (String) altName.get(1);
                    if (name != null) {
                        result.add(name);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    private boolean verifyDnsName(String host, X509Certificate certificate) {
        // Only the host is lowercased here; matchesHostname lowercases the pattern itself.
        String hostNormalized = host.toLowerCase(Locale.US);
        for (String pattern : getAltNamesOfType(certificate, 2)) {
            if (this.matchesHostname(hostNormalized, pattern)) {
                return true;
            }
        }

        return false;
    }

    private boolean verifyIpAddress(String host, X509Certificate certificate) {
        List<String> altNames = getAltNamesOfType(certificate, 7);
        int i = 0;

        for(int size = altNames.size(); i < size; ++i) {
            // IP entries must equal the host text, ignoring case; no address normalisation takes
            // place.
            if (host.equalsIgnoreCase((String)altNames.get(i))) {
                return true;
            }
        }

        return false;
    }

    public boolean verifyHost(String host, X509Certificate certificate) {
        // The host's form picks the entry type: an IP literal is checked only against IP entries,
        // and anything else only against DNS entries.
        return Util.verifyAsIpAddress(host) ? this.verifyIpAddress(host, certificate) : this.verifyDnsName(host, certificate);
    }

    public boolean matchesHostname(String hostname, String pattern) {
        // Empty or null values, a leading dot or a trailing double dot on either side give false.
        // Both sides then get a trailing dot, and the pattern is lowercased. Example: host
        // "api.example.com" and pattern "*.example.com" become "api.example.com." and
        // "*.example.com."; the suffix ".example.com." matches, and the remaining "api" is one
        // label, so the result is true. A bare "*." pattern, or a wildcard anywhere but the start,
        // gives false.
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..")) {
            if (pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
                if (!hostname.endsWith(".")) {
                    hostname = hostname + '.';
                }

                if (!pattern.endsWith(".")) {
                    pattern = pattern + '.';
                }

                pattern = pattern.toLowerCase(Locale.US);
                if (!pattern.contains("*")) {
                    return hostname.equals(pattern);
                } else if (pattern.startsWith("*.") && pattern.indexOf(42, 1) == -1) {
                    if (hostname.length() < pattern.length()) {
                        return false;
                    } else if ("*.".equals(pattern)) {
                        return false;
                    } else {
                        String suffix = pattern.substring(1);
                        if (!hostname.endsWith(suffix)) {
                            return false;
                        } else {
                            int suffixStartIndexInHostname = hostname.length() - suffix.length();
                            return suffixStartIndexInHostname <= 0 || hostname.lastIndexOf(46, suffixStartIndexInHostname - 1) == -1;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certificates = session.getPeerCertificates();
            // Only the first peer certificate is checked; an SSLException while reading the peer
            // certificates makes the host fail verification.
            return this.verifyHost(host, (X509Certificate)certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
