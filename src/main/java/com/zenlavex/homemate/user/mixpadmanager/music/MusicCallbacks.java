/*
 * Nests two callback interfaces; only MusicStateCallback declares a method, onChecked.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

public interface MusicCallbacks {

    public interface MusicStateCallback {
        void onChecked();
    }

    public interface MusicEventListener {
    }

}
