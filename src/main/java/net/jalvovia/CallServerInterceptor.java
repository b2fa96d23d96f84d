/*
 * Acts as the last step of the interceptor chain and performs the network exchange on the codec
 * and stream allocation that the RealInterceptorChain already holds. It writes the request
 * headers, then writes the body if the method allows one, first waiting for the server's reply
 * when the request asks for "Expect: 100-continue". It then reads the response headers, reading
 * them again once if the server sent 100, and attaches a body taken from the codec. Connection
 * headers and a failed 100-continue mark the allocation for no new streams, and each stage is
 * reported to the call's event listener.
 */
package net.jalvovia;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.HttpCodec;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Writes the request to the server and reads the response.
 */
public final class CallServerInterceptor implements Interceptor {
    /**
     * Only changes the result when the response code is 101.
     */
    private final boolean forWebSocket;

    public CallServerInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        HttpCodec httpCodec = realChain.httpStream();
        StreamAllocation streamAllocation = realChain.streamAllocation();
        RealConnection connection = (RealConnection) realChain.connection();
        Request request = realChain.request();

        // Taken before the headers are written and stored as the send time on whichever response
        // is finally built.
        long sentRequestMillis = System.currentTimeMillis();

        realChain.eventListener().requestHeadersStart(realChain.call());
        httpCodec.writeRequestHeaders(request);
        realChain.eventListener().requestHeadersEnd(realChain.call(), request);

        Response.Builder responseBuilder = null;
        // A body is written only when the method permits one and a body is present; a GET, or a
        // POST with a null body, goes straight to finishRequest.
        if (HttpMethod.permitsRequestBody(request.method()) && request.body() != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                // Flushing puts the headers on the wire so the server can answer before any body
                // bytes are sent.
                httpCodec.flushRequest();
                realChain.eventListener().responseHeadersStart(realChain.call());
                responseBuilder = httpCodec.readResponseHeaders(true);
            }

            // A null builder here means the body should go out; a non-null one already holds the
            // server's answer, and the body is never sent.
            if (responseBuilder == null) {
                realChain.eventListener().requestBodyStart(realChain.call());
                // The declared length goes to the codec, which chooses how to frame the body.
                long contentLength = request.body().contentLength();
                // The counting wrapper sits between the buffer and the codec's sink so that
                // requestBodyEnd gets the number of bytes actually handed on.
                CountingSink requestBodyOut =
                        new CountingSink(httpCodec.createRequestBody(request, contentLength));
                BufferedSink bufferedRequestBody = Okio.buffer(requestBodyOut);

                request.body().writeTo(bufferedRequestBody);
                // Closing pushes the buffered bytes through the counter, so bytesWritten is
                // complete only after this line.
                bufferedRequestBody.close();
                realChain.eventListener().requestBodyEnd(realChain.call(), requestBodyOut.bytesWritten);
            } else if (!connection.isMultiplexed()) {
                // The "Expect: 100-continue" was rejected; a non-multiplexed connection takes no new streams.
                streamAllocation.noNewStreams();
            }
        }

        httpCodec.finishRequest();

        // The headers are read here unless they were already read while waiting on 100-continue.
        if (responseBuilder == null) {
            realChain.eventListener().responseHeadersStart(realChain.call());
            responseBuilder = httpCodec.readResponseHeaders(false);
        }

        Response response = responseBuilder.request(request)
                .handshake(streamAllocation.connection().handshake())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build();

        int code = response.code();
        // Only one extra read is made, so the response built from that read is passed on whatever
        // its code.
        if (code == 100) {
            // A 100 response: read the actual response again.
            responseBuilder = httpCodec.readResponseHeaders(false);

            response = responseBuilder.request(request)
                    .handshake(streamAllocation.connection().handshake())
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();

            code = response.code();
        }

        realChain.eventListener().responseHeadersEnd(realChain.call(), response);

        // With forWebSocket false, a 101 goes through the else branch and gets a body from the
        // codec like any other code.
        if (forWebSocket && code == 101) {
            // Connection is upgrading: the body is the shared one instead of the codec's.
            response = response.newBuilder()
                    .body(Util.EMPTY_RESPONSE)
                    .build();
        } else {
            response = response.newBuilder()
                    .body(httpCodec.openResponseBody(response))
                    .build();
        }

        // A "close" from either side stops this connection from taking new streams once the
        // exchange is over.
        if ("close".equalsIgnoreCase(response.request().header("Connection"))
                || "close".equalsIgnoreCase(response.header("Connection"))) {
            streamAllocation.noNewStreams();
        }

        // For example, a 204 whose body reports a length of 12 throws here; a length of 0 or an
        // unknown length of -1 passes.
        if ((code == 204 || code == 205) && response.body().contentLength() > 0) {
            throw new ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + response.body().contentLength());
        }

        return response;
    }

    /**
     * Counts the bytes passed to write; the count grows only after the delegate returns, so a
     * write that throws is not counted.
     */
    static final class CountingSink extends ForwardingSink {
        /**
         * Read by intercept after the buffered sink is closed.
         */
        long bytesWritten;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
        }
    }
}
