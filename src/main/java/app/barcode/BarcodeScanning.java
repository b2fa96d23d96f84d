package app.barcode;

import androidx.annotation.NonNull;

import sdk.BarcodeDependency;

public class BarcodeScanning {
	@NonNull
	public static BarcodeScanner getClient() {
		// Resolves the client through BarcodeDependency on every call; nothing is cached here.
		return BarcodeDependency.getInstance().get(com.google.mlkit.vision.barcode.internal.d_2.class).a();
	}
}
