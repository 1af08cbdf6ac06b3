/*
 * Callback that receives a single integer result code.
 */
package com.zenlavex.homemate.model.login;

public interface LoginListener {

    void onResult(int result);
}
