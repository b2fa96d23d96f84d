package app.wire;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r4_2;

public final class ResultBuilder
        extends a3_2<ResultMessage, ResultBuilder> implements r4_2 {

    ResultBuilder(BuilderToken builder) {
        super(ResultMessage.DEFAULT_INSTANCE);
    }
}
