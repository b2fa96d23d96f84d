package app.wire;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

public final class RequestBuilder extends a3_2
        implements r4_2 {

    private RequestBuilder() {
        super(Request.DEFAULT_INSTANCE);
    }

    RequestBuilder(BuilderToken builder) {
        super(Request.DEFAULT_INSTANCE);
    }

    public final RequestBuilder setItem(int index, RequestItem value) {
        if (f) {
            s();
            f = false;
        }
        Request message = (Request) e;
        // rejects a null item
        value.getClass();
        final o3_2 items = message.items;
        // the list is copied before the first change if it is not mutable
        if (!items.b()) {
            message.items = g3_2.x(items);
        }
        message.items.set(index, value);
        return this;
    }
}
