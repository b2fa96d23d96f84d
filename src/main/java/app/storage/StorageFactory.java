package app.storage;

import java.util.HashMap;
import java.util.Map;

/** Hands out one Storage per name. */
public final class StorageFactory {

    private static final Map<String, Storage> stores = new HashMap<>();

    public static synchronized Storage getStorage(String name) {
        Storage store = stores.get(name);
        if (store == null) {
            store = new Storage(name);
            stores.put(name, store);
        }
        return store;
    }
}
