/*
 * Looks up type enum values: numbers that TypeMapper maps to 0 give null, and others give an
 * EnumLite with the same number.
 */
package app.wire;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class TypeValueMap implements EnumLiteMap {
    @Override
    public final EnumLite findValueByNumber(int number) {
        return TypeMapper.toNumber(number) == 0 ? null : () -> number;
    }
}
