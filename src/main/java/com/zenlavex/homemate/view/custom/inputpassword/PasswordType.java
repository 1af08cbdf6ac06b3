package com.zenlavex.homemate.view.custom.inputpassword;

/**
 * What a {@link GridPasswordView} accepts.
 */
public enum PasswordType {
    /**
     * Digits only, with the number keyboard.
     */
    NUMBER
}
