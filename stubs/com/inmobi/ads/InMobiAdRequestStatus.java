/*
 * Plain stand-in for InMobi's request status (ads are not rebuilt): a status code and its message.
 */
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
    public enum StatusCode {
        NO_FILL("No fill");

        private final String message;

        StatusCode(String message) {
            this.message = message;
        }
    }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return statusCode.message;
    }
}
