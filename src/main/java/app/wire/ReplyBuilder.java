/*
 * Builder for StatusReply, starting from its shared default instance; the token argument is
 * ignored.
 */
package app.wire;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ReplyBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    ReplyBuilder(BuilderToken builder) {
        super(StatusReply.DEFAULT_INSTANCE);
    }
}
