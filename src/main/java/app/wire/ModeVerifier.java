package app.wire;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;

final class ModeVerifier implements k3_2 {
    static final k3_2 INSTANCE = new ModeVerifier();

    private ModeVerifier() {
    }

    @Override
    public final boolean a(int i) {
        return ModeMapper.toNumber(i) != 0;
    }
}
