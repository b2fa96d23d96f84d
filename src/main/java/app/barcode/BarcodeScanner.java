package app.barcode;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;
import java.util.List;

import tasks.Task;

public interface BarcodeScanner extends Closeable, LifecycleObserver {

	@NonNull
	Task<List<barcodes.Barcode>> process(@NonNull image.InputImage image);

	/**
	 * Tagged ON_DESTROY so that a lifecycle owner observing this scanner closes it when the owner
	 * is destroyed.
	 */
	@Override
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	void close();
}
