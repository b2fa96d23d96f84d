package net.jalvovia;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Writes the request to the server and reads the response.
 */
public final class CallServerInterceptor implements Interceptor {
    private final boolean forWebSocket;

    public CallServerInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Any chain that is not a RealInterceptorChain fails here with ClassCastException.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        HttpCodec httpCodec = realChain.i();
        StreamAllocation streamAllocation = realChain.k();
        RealConnection connection = (RealConnection) realChain.g();
        Request request = realChain.a();

        // The timestamp is taken before any request bytes are written, so it covers the whole
        // exchange.
        long sentRequestMillis = System.currentTimeMillis();

        realChain.h().o(realChain.f());
        httpCodec.a(request);
        realChain.h().n(realChain.f(), request);

        Response.Builder responseBuilder = null;
        if (HttpMethod.b(request.g()) && request.a() != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                httpCodec.c();
                realChain.h().s(realChain.f());
                responseBuilder = httpCodec.e(true);
            }

            // Still null means there was no Expect header, or waiting for it gave no response, so
            // the body is written now.
            if (responseBuilder == null) {
                realChain.h().m(realChain.f());
                long contentLength = request.a().a();
                CountingSink requestBodyOut =
                        new CountingSink(httpCodec.f(request, contentLength));
                BufferedSink bufferedRequestBody = Okio.buffer(requestBodyOut);

                request.a().writeTo(bufferedRequestBody);
                // Closing flushes the buffered bytes into CountingSink, so bytesWritten is
                // complete when it is read on the next line.
                bufferedRequestBody.close();
                realChain.h().l(realChain.f(), requestBodyOut.bytesWritten);
            } else if (!connection.m()) {
                // The "Expect: 100-continue" was rejected; a non-multiplexed connection takes no new streams.
                streamAllocation.i();
            }
        }

        httpCodec.b();

        // A builder that is already set comes from the 100-continue wait. That response is used
        // instead of reading another one.
        if (responseBuilder == null) {
            realChain.h().s(realChain.f());
            responseBuilder = httpCodec.e(false);
        }

        Response response = responseBuilder.request(request)
                .h(streamAllocation.c().j())
                .p(sentRequestMillis)
                .n(System.currentTimeMillis())
                .c();

        int code = response.j();
        if (code == 100) {
            // A 100 response: read the actual response again.
            responseBuilder = httpCodec.e(false);

            response = responseBuilder.request(request)
                    .h(streamAllocation.c().j())
                    .p(sentRequestMillis)
                    .n(System.currentTimeMillis())
                    .c();

            code = response.j();
        }

        realChain.h().r(realChain.f(), response);

        if (forWebSocket && code == 101) {
            // Connection is upgrading: the body is the shared one instead of the codec's.
            response = response.O()
                    .body(m5.c.c)
                    .c();
        } else {
            response = response.O()
                    .body(httpCodec.d(response))
                    .c();
        }

        // A Connection: close in either header set is enough to act on.
        if ("close".equalsIgnoreCase(response.Z().header("Connection"))
                || "close".equalsIgnoreCase(response.header("Connection"))) {
            streamAllocation.i();
        }

        // A 204 or 205 reply that reports a positive length fails the call.
        if ((code == 204 || code == 205) && response.b().b() > 0) {
            throw new ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + response.b().b());
        }

        return response;
    }

    /**
     * Counts the bytes passed downstream. The count grows only after the delegate's write returns,
     * so a throwing write adds nothing.
     */
    static final class CountingSink extends ForwardingSink {
        long bytesWritten;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) {
            super.write(source, byteCount);
            bytesWritten += byteCount;
        }
    }
}
