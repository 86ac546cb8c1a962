package com.heyzap.mediation.request;

import android.app.Activity;

import com.heyzap.common.concurrent.FutureUtils;
import com.heyzap.common.concurrent.SettableFuture;
import com.heyzap.common.lifecycle.EventStream;
import com.heyzap.common.lifecycle.RequestEvent;
import com.heyzap.common.lifecycle.RequestLifecycle;
import com.heyzap.internal.Constants;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.NativeAd;
import com.heyzap.sdk.ads.OfferWall;

import java.util.concurrent.ExecutorService;

/**
 A request for an ad.
 */

public final class AdRequest {
    public String name;
    public String label;
    public Activity activity = null;
    public HeyzapAds.BannerOptions bannerOptions;
    public NativeAd.NativeAdOptions nativeAdOptions;
    public OfferWall.OfferWallOptions offerWallOptions;

    /**
     * Get the tag. Returns the default tag if the tag is null.
     *
     * @return the tag
     */
    public final String getTag() {
        // The fallback only matters if requestType is later replaced by one whose tag is null,
        // since the field is public and mutable.
        return this.requestType.tag == null ? Constants.DEFAULT_TAG : this.requestType.tag;
    }

    /**
     * Represents the ad unit and tag this request wants an ad for.
     */
    public static final class RequestType {
        public final Constants.AdUnit adUnit;
        public final String tag;

        public RequestType(final Constants.AdUnit adUnit,
                           final String tag) {
            this.adUnit = adUnit;
            this.tag = tag;
        }

        @Override
        public final boolean equals(Object other) {
           if (this == other) return true;
           if (other == null || getClass() != other.getClass()) return false;

           RequestType that = (RequestType) other;

           if (adUnit != that.adUnit) return false;
           // Two null tags count as equal, and a null tag never equals a non-null one.
           return !(tag != null ? !tag.equals(that.tag) : that.tag != null);
       }

        @Override
        public final int hashCode() {
            // A null adUnit hashes to 0, matching equals, which compares adUnit by identity.
            int result = adUnit != null ? adUnit.hashCode() : 0;
            result = 31 * result + (tag != null ? tag.hashCode() : 0);
            return result;
        }

        @Override
        public final String toString() {
            return String.format("RequestType<adUnit: %s,tag: %s>", adUnit, tag);
        }
    }

    /** The request type. */
    public RequestType requestType;

    /** The executor on which listeners are notified */
    public ExecutorService executor;

    // State

    public boolean loaded;

    /** Default timeout, in milliseconds */
    private final Integer defaultTimeout = 1500;

    /** The timeout of this request. In milliseconds. */
    public Integer timeout = defaultTimeout;

    /** The time that this request was created (ms since 1970) */
    public long startTime;

    private final EventStream<RequestEvent> eventBus;
    public final EventStream<Boolean> stateChanges;
    private final SettableFuture<Boolean> resumedState;
    private final SettableFuture<Boolean> stoppedState;

    private AdRequest(
            final AdRequest.RequestType requestType,
            final Activity activity) {
        // The streams and futures are created before anything else, so listeners can be bound as
        // soon as the request exists.
        this.eventBus = new EventStream<>();
        this.stateChanges = new EventStream<>();
        this.resumedState = SettableFuture.create();
        this.stoppedState = SettableFuture.create();

        this.startTime = 0;
        this.requestType = requestType;
        // The start time comes from the wall clock, so changing the system clock shifts the
        // remaining timeout.
        this.startTime = System.currentTimeMillis();
        this.name = "";

        this.activity = activity;
    }

    /**
     * Create a new request for an ad.
     *
     * @param adUnit    the ad unit
     * @param tag       the tag, may be null
     * @param activity  the activity making the request
     */
    private AdRequest(
            final Constants.AdUnit adUnit,
            final String tag,
            final Activity activity) {
        // A null tag is replaced with the default tag here, so a request built through these
        // constructors never carries a null tag.
        this(new RequestType(adUnit, tag == null ? Constants.DEFAULT_TAG : tag), activity);
    }

    /** The byte argument is not used. */
    public AdRequest(
            final Constants.AdUnit adUnit,
            final String tag,
            final Activity activity,
            final byte unused) {
        // This delegates to the private constructor and ignores the byte.
        this(adUnit, tag, activity);
    }

    /**
     * Set the timeout of this request
     *
     * @param timeout The timeout length in milliseconds
     */
    public final void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    /**
     * Get the remaining time before this request times out, in milliseconds.
     * This is the timeout value minus the elapsed time since the request was created.
     *
     * @return the remaining time, never below zero, in milliseconds
     */
    public final long getRemainingTimeout() {
        long elapsed = System.currentTimeMillis() - startTime;
        // This unboxes timeout, so timeout must not be null. For example, with a timeout of 1500
        // and a request created 400 ms ago, 1100 remains; after 2000 ms, the raw difference is
        // -500 and is clamped to 0.
        long timeLeft = timeout.intValue() - elapsed;
        return Math.max(0, timeLeft);
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        AdRequest that = (AdRequest) other;

        // Requests of the same type are equal, matching hashCode.
        return requestType.equals(that.requestType);
    }

    @Override
    public final int hashCode() {
        // Requests of the same type share a hash code.
        return requestType.hashCode();
    }

    /**
     * This ties all four of the listener's streams and futures to this request's event bus, state
     * stream and resumed and stopped futures.
     */
    public final void addListener(final RequestLifecycle listener) {
        // The executor is read at the moment of binding, so it should be set before listeners are
        // added.
        EventStream.bind(listener.eventStream, this.eventBus, executor);
        EventStream.bind(listener.stateStream, this.stateChanges, executor);
        FutureUtils.bind(listener.resumedFuture, this.resumedState, executor);
        FutureUtils.bind(listener.stoppedFuture, this.stoppedState, executor);
    }

    public final void postEvent(String event) {
        // Each call wraps the string in a new RequestEvent.
        this.eventBus.sendEvent(new RequestEvent(event));
    }

    public final void addListener(EventStream.EventListener<RequestEvent> listener) {
        // The executor is also read at the moment this listener is registered.
        this.eventBus.addListener(listener, executor);
    }
}
