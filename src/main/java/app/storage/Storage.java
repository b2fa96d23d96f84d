package app.storage;

/** A named store that parts of the app share. */
public final class Storage {

    private final String name;

    Storage(String name) {
        this.name = name;
    }
}
