/*
 * Extends ResultListener, so onResultReturn stays its callback. The two nested interfaces stand
 * alone and do not extend it.
 */
package com.zenlavex.homemate.control.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * @Description:拓展额外参数
 */

public interface ExtendedResultListener extends ResultListener {
    interface ArrayResultListener {
        void onResult(BaseEvent event, Object[] object);
    }

    /**
     * HomeSdk's register methods pass the user id here as object, or null when SMS verification
     * fails.
     */
    interface ObjectResultListener {

        void onResult(BaseEvent event, Object object);
    }
}
