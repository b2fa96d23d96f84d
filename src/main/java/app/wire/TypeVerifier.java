/*
 * Accepts a type enum number only when TypeMapper maps it to a nonzero value.
 */
package app.wire;

import com.google.protobuf.Internal.EnumVerifier;

final class TypeVerifier implements EnumVerifier {
    static final EnumVerifier INSTANCE = new TypeVerifier();

    private TypeVerifier() {
    }

    @Override
    public final boolean isInRange(int i) {
        return TypeMapper.toNumber(i) != 0;
    }
}
