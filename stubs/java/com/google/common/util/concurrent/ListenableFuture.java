// Minimal stand-in for Guava's com.google.common.util.concurrent.ListenableFuture (the type the
// CameraX stand-in's ProcessCameraProvider.getInstance returns); Guava is not on the app's class
// path. Same shape as Guava's interface.
package com.google.common.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
