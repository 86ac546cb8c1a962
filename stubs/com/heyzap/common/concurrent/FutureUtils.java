package com.heyzap.common.concurrent;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Heyzap SDK's FutureUtils, which can't be had here: bind completes the target
 * with the source's result or failure, on the given executor, once the source completes.
 */
public final class FutureUtils {

    private FutureUtils() {
    }

    public static <V> void bind(final SettableFuture<V> target, ListenableFuture<V> source, Executor executor) {
        Futures.addCallback(source, new FutureCallback<V>() {
            @Override
            public void onSuccess(V result) {
                target.set(result);
            }

            @Override
            public void onFailure(Throwable t) {
                target.setException(t);
            }
        }, executor);
    }
}
