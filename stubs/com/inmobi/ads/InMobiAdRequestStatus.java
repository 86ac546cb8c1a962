package com.inmobi.ads;

import com.inmobi.sdk.InMobiSdk;

/**
 * Stand-in for the InMobi SDK's InMobiAdRequestStatus, which can't be had here: why an ad request
 * failed, as a status code and a message.
 */
public class InMobiAdRequestStatus {

    public enum StatusCode {
        SDK_NOT_INITIALIZED,
        INVALID_PLACEMENT
    }

    private final StatusCode statusCode;
    private final String message;

    InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /** The failure of a request for placementId, or null when the request can fill. */
    static InMobiAdRequestStatus check(long placementId) {
        if (!InMobiSdk.isStarted()) {
            return new InMobiAdRequestStatus(StatusCode.SDK_NOT_INITIALIZED, "InMobi SDK not initialized");
        }
        if (placementId <= 0) {
            return new InMobiAdRequestStatus(StatusCode.INVALID_PLACEMENT, "Invalid placement id " + placementId);
        }
        return null;
    }
}
