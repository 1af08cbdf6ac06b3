package com.zenlavex.searchgateway.exception;

/**
 * Decryption failure of a search-gateway frame.
 */
public class HDecryptException extends Exception {

    public HDecryptException(String message) {
        super(message);
    }
}
