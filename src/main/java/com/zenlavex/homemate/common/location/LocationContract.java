/*
 * Location flow contract: the view hears of a denied permission or a location error code, and the
 * presenter starts, stops and handles intents.
 */
package com.zenlavex.homemate.common.location;

import android.content.Intent;

import com.zenlavex.homemate.base.GenericMarker;
import com.zenlavex.homemate.base.Marker;

public interface LocationContract {
    interface View2 extends GenericMarker {
        void onPermissionDenied();

        void onLocationError(int code);
    }

    interface Presenter extends Marker {
        void start();

        void stop();

        void handleIntent(Intent intent);
    }
}
