/*
 * Builder for Request that edits its own copy of the message; setItem replaces one repeated item,
 * copying the shared list the first time it is changed.
 */
package app.wire;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.MessageLiteOrBuilder;

public final class RequestBuilder extends GeneratedMessageLite.Builder
        implements MessageLiteOrBuilder {

    private RequestBuilder() {
        super(Request.DEFAULT_INSTANCE);
    }

    RequestBuilder(BuilderToken builder) {
        super(Request.DEFAULT_INSTANCE);
    }

    public final RequestBuilder setItem(int index, RequestItem value) {
        // Makes instance a copy private to this builder before any field is touched.
        copyOnWrite();
        Request message = (Request) instance;
        // rejects a null item
        value.getClass();
        final ProtobufList items = message.items;
        // the list is copied before the first change if it is not mutable
        if (!items.isModifiable()) {
            message.items = items.mutableCopyWithCapacity(items.size());
        }
        // index must lie within the current item count, as List.set requires.
        message.items.set(index, value);
        return this;
    }
}
