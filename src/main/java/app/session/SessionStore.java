/*
 * Holds the "common" storage from StorageFactory together with the MlKitContext given at
 * construction, both in private final fields.
 */
package app.session;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import app.storage.Storage;
import app.storage.StorageFactory;

public final class SessionStore {

    private final Storage store;
    private final MlKitContext session;

    public SessionStore(MlKitContext barcodeDependency) {
        this.store = StorageFactory.getStorage("common");
        this.session = barcodeDependency;
    }
}
