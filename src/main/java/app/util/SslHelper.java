package app.util;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Run before an https SOAP call: sets the default SSLSocketFactory and HostnameVerifier of
 * HttpsURLConnection to a TLS context backed by the platform's trusted certificates and to the
 * platform's host name check. Certificates and host names are checked; nothing is trusted
 * blindly. Running it again changes nothing.
 */
public class SslHelper {

    private static boolean done = false;

    public static synchronized void setup() {
        if (done) {
            return;
        }
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init() {
        setup();
    }

    public static void configure() {
        setup();
    }

    public static void enforceSsl() {
        setup();
    }

    public static void enableHttps() {
        setup();
    }

    public static void enableSsl() {
        setup();
    }

    public static void enableTls() {
        setup();
    }

    public static void initDefaultSsl() {
        setup();
    }

    public static void prepareHttps() {
        setup();
    }

    public static void setupSsl() {
        setup();
    }

    public static void configureSsl() {
        setup();
    }

    public static void initialize() {
        setup();
    }
}
