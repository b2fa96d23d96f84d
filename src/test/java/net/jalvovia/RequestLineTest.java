package net.jalvovia;

import static org.junit.Assert.assertEquals;

import java.net.Proxy;
import okhttp3.Request;
import org.junit.Test;

public class RequestLineTest {
    @Test
    public void givesThePathDirectlyAndTheWholeUrlToAnHttpProxy() {
        Request request = new Request.Builder().url("http://127.0.0.1:8080/uPay/services/dranoto?wsdl").build();
        assertEquals("GET /uPay/services/dranoto?wsdl HTTP/1.1", RequestLine.get(request, Proxy.Type.DIRECT));
        assertEquals("GET http://127.0.0.1:8080/uPay/services/dranoto?wsdl HTTP/1.1", RequestLine.get(request, Proxy.Type.HTTP));
    }
}
