/*
 * Base single-method callback taking a BaseEvent; HomeSdk also uses it internally to chain steps.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.event.BaseEvent;

public interface ResultListener {

    void onResultReturn(BaseEvent baseEvent);
}
