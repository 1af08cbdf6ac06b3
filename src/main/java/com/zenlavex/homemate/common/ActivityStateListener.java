/*
 * Callback contract with separate start and stop notifications, neither taking arguments.
 */
package com.zenlavex.homemate.common;

public interface ActivityStateListener {
    void onStart();

    void onStop();

}
