/*
 * Declares a barcode scanner that returns the barcodes found in an image asynchronously as a Task.
 * Because close is bound to ON_DESTROY, a scanner registered as a lifecycle observer closes itself
 * when that lifecycle is destroyed.
 */
package app.barcode;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;
import java.util.List;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

public interface BarcodeScanner extends Closeable, LifecycleObserver {

	@NonNull
	Task<List<Barcode>> process(@NonNull InputImage image);

	@Override
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	void close();
}
