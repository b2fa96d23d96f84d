// A small replacement, written here, for the part of the ksoap2 API the app calls: posts a SOAP
// 1.1 request to the service URL with HttpURLConnection and reads the reply into the envelope.
// Connection failures and timeouts are thrown as IOException (SocketTimeoutException); a SOAP
// Fault in the reply is not thrown but left in envelope.bodyIn.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

    /** Kept for the callers that set it; nothing extra is recorded. */
    public boolean debug;

    private final String url;
    private final int timeout;
    private HttpURLConnection connection;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = conn.getOutputStream()) {
            envelope.write(out);
        }
        int code = conn.getResponseCode();
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        try {
            envelope.parse(in);
        } catch (IOException e) {
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + url, e);
            }
            throw e;
        } finally {
            in.close();
        }
    }

    /** The connection of the current or last call (null before any call). */
    public HttpURLConnection getServiceConnection() {
        return connection;
    }
}
