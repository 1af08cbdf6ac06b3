/*
 * Holds two shared integers, a timeout of 16 seconds and a retry limit of 6.
 */
package com.zenlavex.homemate.model.account;

public class ResultCodes {
    public static final int TIMEOUT_SECONDS = 16;
    public static final int RETRY_LIMIT = 6;
}
