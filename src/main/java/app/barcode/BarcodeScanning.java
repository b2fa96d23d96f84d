package app.barcode;

import androidx.annotation.NonNull;

import com.google.mlkit.vision.barcode.BarcodeScanner;

public class BarcodeScanning {
	@NonNull
	public static BarcodeScanner getClient() {
		// A new client from ML Kit on every call; nothing is cached here.
		return com.google.mlkit.vision.barcode.BarcodeScanning.getClient();
	}
}
