package app.wire;

import com.google.protobuf.Internal.EnumVerifier;

final class StatusCodeVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new StatusCodeVerifier();

    private StatusCodeVerifier() {
    }

    @Override
    public final boolean isInRange(int i) {
        return StatusMapper.toNumber(i) != 0;
    }
}
