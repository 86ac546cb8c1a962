package com.heyzap.common.concurrent;

import com.google.common.util.concurrent.AbstractFuture;

/**
 * Stand-in for the Heyzap SDK's SettableFuture, which can't be had here: a Guava future completed
 * by hand with set or setException.
 */
public final class SettableFuture<V> extends AbstractFuture<V> {

    private SettableFuture() {
    }

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    @Override
    public boolean set(V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
