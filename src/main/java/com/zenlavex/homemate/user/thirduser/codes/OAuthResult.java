package com.zenlavex.homemate.user.thirduser.codes;

/**
 * EventBus event of a Colourlife authorisation coming back to the app: code 0 with the
 * authorisation code as message, or a failure code.
 */
public class OAuthResult {
    private final int code;
    private final String message;

    public OAuthResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
