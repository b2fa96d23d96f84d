package net.jalvovia;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Sink;

import r5.n_2;

/**
 * Encodes HTTP requests and decodes HTTP responses.
 */
public interface HttpCodec {
    /**
     * CountingSink wraps the sink returned here to measure the request body size.
     */
    Sink f(Request request,
                            long contentLength);

    void a(Request request)
            throws IOException;

    void b();

    void c();

    /**
     * CallServerInterceptor passes true only while waiting on Expect: 100-continue.
     */
    Response.Builder e(boolean expectContinue)
            throws ProtocolException, n_2;

    ResponseBody d(Response response);
}
