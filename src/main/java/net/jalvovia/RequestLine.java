package net.jalvovia;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Returns a request line like "GET / HTTP/1.1". Always requests HTTP 1.1.
 */
public final class RequestLine {
    public static String get(Request request,
                             Proxy.Type proxyType) {
        StringBuilder result = new StringBuilder();
        result.append(request.method());
        result.append(' ');

        if (includeAuthorityInRequestLine(request, proxyType)) {
            result.append(request.url());
        } else {
            result.append(requestPath(request.url()));
        }

        // The version is always written as HTTP/1.1, whatever the request or proxy.
        result.append(" HTTP/1.1");
        return result.toString();
    }

    /**
     * Returns true if the request line should contain the full URL with host and port (like "GET
     * http://android.com/foo HTTP/1.1") or only the path (like "GET /foo HTTP/1.1").
     */
    private static boolean includeAuthorityInRequestLine(Request request,
                                                         Proxy.Type proxyType) {
        // Only an HTTP proxy can get the full URL. Direct and SOCKS connections always get just
        // the path.
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    /**
     * Returns the path to request, like the '/' in 'GET / HTTP/1.1'. Includes the query component
     * if it exists.
     */
    public static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // A null query gives the bare path. For example, path "/foo" with query "q=1" gives
        // "/foo?q=1".
        return query != null ? (path + '?' + query) : path;
    }
}
