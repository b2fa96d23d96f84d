/*
 * Typed builder for ResultMessage, starting from its default instance; the token argument is not
 * used.
 */
package app.wire;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ResultBuilder
        extends GeneratedMessageLite.Builder<ResultMessage, ResultBuilder> implements MessageLiteOrBuilder {

    ResultBuilder(BuilderToken builder) {
        super(ResultMessage.DEFAULT_INSTANCE);
    }
}
