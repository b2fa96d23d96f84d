package app.session;

import app.barcode.BarcodeDependency;

import app.storage.Storage;
import app.storage.StorageFactory;

public final class SessionStore {

    private final Storage store;
    private final BarcodeDependency session;

    public SessionStore(BarcodeDependency barcodeDependency) {
        this.store = StorageFactory.getStorage("common");
        this.session = barcodeDependency;
    }
}
