package app.wire;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;

final class TypeVerifier implements k3_2 {
    static final k3_2 INSTANCE = new TypeVerifier();

    private TypeVerifier() {
    }

    @Override
    public final boolean a(int i) {
        return TypeMapper.toNumber(i) != 0;
    }
}
