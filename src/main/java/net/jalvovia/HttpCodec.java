/*
 * Declares the steps for sending one request and reading its response: request headers and a body
 * sink on the way out, then flush or finish, then response headers and a body.
 */
package net.jalvovia;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Sink;

/**
 * Encodes HTTP requests and decodes HTTP responses.
 */
public interface HttpCodec {
    /**
     * Returns the sink that request body bytes are written into, given the declared content
     * length.
     */
    Sink createRequestBody(Request request,
                            long contentLength);

    void writeRequestHeaders(Request request)
            throws IOException;

    void flushRequest();

    void finishRequest();

    Response.Builder readResponseHeaders(boolean expectContinue)
            throws ProtocolException, IOException;

    ResponseBody openResponseBody(Response response);
}
