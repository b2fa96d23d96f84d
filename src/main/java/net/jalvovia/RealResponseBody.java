/*
 * Holds a response body whose content type string, length and open source are all given at
 * construction. contentLength and source return the stored values as they are; only the content
 * type is worked out when asked for.
 */
package net.jalvovia;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public final class RealResponseBody extends ResponseBody {
    private final @Nullable
    String contentTypeString;
    private final long contentLength;
    private final BufferedSource source;

    public RealResponseBody(@Nullable String contentTypeString,
                            long contentLength,
                            BufferedSource source) {
        this.contentTypeString = contentTypeString;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        // Parsed again on each call; with no type string the result is null.
        return contentTypeString != null ? MediaType.parse(contentTypeString) : null;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
