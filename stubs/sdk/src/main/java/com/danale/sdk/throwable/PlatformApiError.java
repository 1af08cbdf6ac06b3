// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the error that the cloud calls end with when no one is signed in to the Danale cloud stand-in (DanaleCloudStandIn).
package com.danale.sdk.throwable;

public class PlatformApiError extends RuntimeException {
    /** The code of every error this stand-in gives: no Danale cloud and no signed-in Danale user. */
    public static final int NOT_SIGNED_IN = -1;
    private final int platformErrorCode;

    public PlatformApiError(int platformErrorCode, String errorDescription) {
        super(errorDescription);
        this.platformErrorCode = platformErrorCode;
    }

    public static PlatformApiError notSignedIn() {
        return new PlatformApiError(NOT_SIGNED_IN, "no Danale cloud here: not signed in");
    }

    public int getPlatformErrorCode() {
        return platformErrorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
