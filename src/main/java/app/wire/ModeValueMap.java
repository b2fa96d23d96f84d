package app.wire;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j3_2;

final class ModeValueMap implements j3_2 {
}
