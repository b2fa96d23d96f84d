package app.wire;

/**
 * Maps a wire value of the request kind to its place among the enum's values (1 for the first),
 * or 0 when the value is unknown. The schema lists no values, so every value from 0 up is known.
 */
final class TypeMapper {
    private TypeMapper() {
    }

    static int toNumber(int value) {
        return value >= 0 ? value + 1 : 0;
    }
}
