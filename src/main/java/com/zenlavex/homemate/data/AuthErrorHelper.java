package com.zenlavex.homemate.data;

/**
 * 权限与会话相关的结果码。60 is "no authority for this operation" (8 in the hub's compatible
 * mode); 17 is an expired session.
 */
public class AuthErrorHelper {

    private static final int NO_AUTHORITY = 60;
    private static final int NO_AUTHORITY_COMPATIBLE = 8;
    private static final int SESSION_INVALID = 17;

    public static boolean isAuthError(int result) {
        return result == NO_AUTHORITY || result == NO_AUTHORITY_COMPATIBLE;
    }

    public static boolean isAuthFailure(int result) {
        return isAuthError(result);
    }

    public static boolean isAuthFailed(int result) {
        return isAuthError(result);
    }

    public static boolean isNoAuthorityError(int result) {
        return result == NO_AUTHORITY;
    }

    public static boolean isSessionInvalid(int result) {
        return result == SESSION_INVALID;
    }

    /**
     * A result the user is told about: any failure except the authority errors, which have their
     * own prompt.
     */
    public static boolean shouldToast(int result) {
        return result != 0 && !isAuthError(result);
    }

    /**
     * A failure code that came back from the server; the app's own codes (timeouts, local checks)
     * start at 10000.
     */
    public static boolean isServerError(int result) {
        return result != 0 && result < 10000;
    }
}
