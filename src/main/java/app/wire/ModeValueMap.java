/*
 * Looks up mode enum values: numbers that ModeMapper maps to 0 give null, and others give an
 * EnumLite with the same number.
 */
package app.wire;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class ModeValueMap implements EnumLiteMap {
    @Override
    public final EnumLite findValueByNumber(int number) {
        return ModeMapper.toNumber(number) == 0 ? null : () -> number;
    }
}
