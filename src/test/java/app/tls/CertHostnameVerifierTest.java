package app.tls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class CertHostnameVerifierTest {
    /** Self-signed, for DNS *.pos.example and pos.example and IP 127.0.0.1. */
    private static final String PEM =
            "-----BEGIN CERTIFICATE-----\n" +
            "MIIBsDCCAVegAwIBAgIUemv+jBv5P/g7++QCUiLADfc/qiAwCgYIKoZIzj0EAwIw\n" +
            "FjEUMBIGA1UEAwwLcG9zLmV4YW1wbGUwIBcNMjYxMjE1MTM0MzQ1WhgPMjEyNjEx\n" +
            "MjExMzQzNDVaMBYxFDASBgNVBAMMC3Bvcy5leGFtcGxlMFkwEwYHKoZIzj0CAQYI\n" +
            "KoZIzj0DAQcDQgAEJdWWTC4AC+TtydipcwG+VkagimtNoM9NieoH9fTo2xfQyyxf\n" +
            "bnwkIiQIcAMeOrCgjrHp+tjNp7Kfe1IPWafvPaOBgDB+MB0GA1UdDgQWBBRzDEHz\n" +
            "wWuPFbvW6rOM151u2OPtsjAfBgNVHSMEGDAWgBRzDEHzwWuPFbvW6rOM151u2OPt\n" +
            "sjAPBgNVHRMBAf8EBTADAQH/MCsGA1UdEQQkMCKCDSoucG9zLmV4YW1wbGWCC3Bv\n" +
            "cy5leGFtcGxlhwR/AAABMAoGCCqGSM49BAMCA0cAMEQCIFwXxvSjou1XwtbEPqRW\n" +
            "nV9s2DRXoVrwQp13KJ/NZdjqAiAfUHdcImSuu4JHv6oTALytNVCBIhmu9eFe9L4S\n" +
            "tLn9aQ==\n" +
            "-----END CERTIFICATE-----\n" +
            "";

    @Test
    public void matchesNamesWildcardsForOneLabelAndAddresses() throws Exception {
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(PEM.getBytes(StandardCharsets.US_ASCII)));
        CertHostnameVerifier verifier = CertHostnameVerifier.INSTANCE;
        assertTrue(verifier.verifyHost("pos.example", certificate));
        assertTrue(verifier.verifyHost("shop.pos.example", certificate));
        assertFalse(verifier.verifyHost("a.shop.pos.example", certificate));
        assertTrue(verifier.verifyHost("127.0.0.1", certificate));
        assertFalse(verifier.verifyHost("127.0.0.2", certificate));
        assertFalse(verifier.verifyHost("other.example", certificate));
    }
}
