package com.zenlavex.searchgateway.exception;

/**
 * Encryption failure of a search-gateway frame.
 */
public class HEncryptException extends Exception {

    public HEncryptException(String message) {
        super(message);
    }
}
