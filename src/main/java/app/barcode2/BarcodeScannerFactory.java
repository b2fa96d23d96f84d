package app.barcode2;

import com.google.mlkit.vision.barcode.internal.e_2;

import scanner.BarcodeDependency;

import components.ComponentContainer;
import components.ComponentFactory;

/**
 * Stateless singleton; each create call builds a new instance from the container's
 * BarcodeDependency.
 */
public final class BarcodeScannerFactory implements ComponentFactory {
    public static final BarcodeScannerFactory INSTANCE = new BarcodeScannerFactory();

    private BarcodeScannerFactory() {
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return new e_2(componentContainer.get(BarcodeDependency.class));
    }
}
