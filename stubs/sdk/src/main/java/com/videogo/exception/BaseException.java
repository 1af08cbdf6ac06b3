// Stand-in for the EZVIZ (Ys7) open SDK (com.videogo, not served by Maven Central).
// The error a cloud call raises, with its error code.
package com.videogo.exception;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
