package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's Ad, which can't be had here: the type the SDK passes
 * back to listeners to say which ad an event is about.
 */
public interface Ad {
}
