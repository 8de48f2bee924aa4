// Stands in for Guava's ListenableFuture (the type CameraX's ProcessCameraProvider.getInstance returns).
package com.google.common.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
