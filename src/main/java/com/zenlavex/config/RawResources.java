/*
 * Re-exports resource ids from the app's R class as public constants in this package. The raw
 * class groups the sound ids, and ResourceIds groups the client and clienttrust stores.
 */
package com.zenlavex.config;

import com.smarthome.gynoid.R;

/**
 * Ids of the app's raw resources: sounds, and the TLS key and trust stores.
 */
public class RawResources {

    public static class raw {
        public static final int outhome = R.raw.outhome;
        public static final int inhome = R.raw.inhome;
        public static final int disarm = R.raw.disarm;
        public static final int alarm1 = R.raw.alarm1;
        public static final int alarm2 = R.raw.alarm2;
        public static final int alarm3 = R.raw.alarm3;
        public static final int alarm4 = R.raw.alarm4;
        public static final int alarm5 = R.raw.alarm5;
        public static final int alarm6 = R.raw.alarm6;
        public static final int switch_on = R.raw.switch_on;
        public static final int switch_off = R.raw.switch_off;
        public static final int scene_scale = R.raw.scene_scale;
        public static final int device_control = R.raw.device_control;
    }

    /**
     * Two pairs, client with clienttrust and their _v1 forms, each id copied unchanged from R.raw.
     */
    public static class ResourceIds {
        public static final int client = R.raw.client;
        public static final int clienttrust = R.raw.clienttrust;
        public static final int client_v1 = R.raw.client_v1;
        public static final int clienttrust_v1 = R.raw.clienttrust_v1;
    }
}
