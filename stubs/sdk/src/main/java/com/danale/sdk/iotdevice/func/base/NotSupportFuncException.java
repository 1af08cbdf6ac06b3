// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a hub function that a device does not offer.
package com.danale.sdk.iotdevice.func.base;

public class NotSupportFuncException extends Exception {

    public NotSupportFuncException(String message) {
        super(message);
    }
}
