package app.wire;

/**
 * Marks the builder constructors that the messages call; it has no instances and builders are
 * handed null.
 */
final class BuilderToken {
    private BuilderToken() {
    }
}
