/*
 * Registers ML Kit barcode scanning with a Firebase component container: the container calls
 * create, which hands the container's MlKitContext to a new zzi.
 */
package app.barcode2;

import com.google.mlkit.vision.barcode.internal.zzi;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless singleton; each create call builds a new instance from the container's
 * MlKitContext.
 */
public final class BarcodeScannerFactory implements ComponentFactory {
    /**
     * The private constructor makes this the only instance, and since it holds no fields, one
     * shared instance serves every container.
     */
    public static final BarcodeScannerFactory INSTANCE = new BarcodeScannerFactory();

    private BarcodeScannerFactory() {
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new zzi(componentContainer.get(MlKitContext.class));
    }
}
