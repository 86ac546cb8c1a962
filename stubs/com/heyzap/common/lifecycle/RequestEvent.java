package com.heyzap.common.lifecycle;

/**
 * Stand-in for the Heyzap SDK's RequestEvent, which can't be had here: an event posted on an ad
 * request, wrapping its name.
 */
public class RequestEvent {
    private final String event;

    public RequestEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
