package com.heyzap.common.lifecycle;

import com.heyzap.common.concurrent.SettableFuture;

/**
 * Stand-in for the Heyzap SDK's RequestLifecycle, which can't be had here: the streams and
 * futures a listener of an ad request is bound through.
 */
public class RequestLifecycle {
    public final EventStream<RequestEvent> eventStream = new EventStream<>();
    public final EventStream<Boolean> stateStream = new EventStream<>();
    public final SettableFuture<Boolean> resumedFuture = SettableFuture.create();
    public final SettableFuture<Boolean> stoppedFuture = SettableFuture.create();
}
