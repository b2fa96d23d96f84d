/*
 * Tells the protobuf runtime which mode numbers are valid: those that ModeMapper maps to a nonzero
 * value.
 */
package app.wire;

import com.google.protobuf.Internal.EnumVerifier;

final class ModeVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new ModeVerifier();

    private ModeVerifier() {
    }

    @Override
    public final boolean isInRange(int i) {
        return ModeMapper.toNumber(i) != 0;
    }
}
