/*
 * Sets command 289 for every request built on it, and passes both main-thread result hooks
 * straight to BaseRequest.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.event.BaseEvent;

public class DefaultRequest extends BaseRequest{

    public DefaultRequest() {
        cmd = 289;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
    }
}
