package com.heyzap.common.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Heyzap SDK's EventStream, which can't be had here: each event sent reaches
 * every listener added so far, each on the executor it was added with; bind forwards a source
 * stream's events into a target stream.
 */
public class EventStream<T> {

    public interface EventListener<T> {
        void onEvent(T event);
    }

    private final List<Registration<T>> registrations = new CopyOnWriteArrayList<>();

    public void sendEvent(final T event) {
        for (final Registration<T> registration : registrations) {
            registration.executor.execute(() -> registration.listener.onEvent(event));
        }
    }

    public void addListener(EventListener<T> listener, Executor executor) {
        registrations.add(new Registration<>(listener, executor));
    }

    public static <T> void bind(final EventStream<T> target, EventStream<T> source, Executor executor) {
        source.addListener(target::sendEvent, executor);
    }

    private static final class Registration<T> {
        final EventListener<T> listener;
        final Executor executor;

        Registration(EventListener<T> listener, Executor executor) {
            this.listener = listener;
            this.executor = executor;
        }
    }
}
