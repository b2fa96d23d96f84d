package app.wire;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

public final class ReplyBuilder extends a3_2 implements r4_2 {
    ReplyBuilder(BuilderToken builder) {
        super(ReplyDefaults.DEFAULT_INSTANCE);
    }
}
