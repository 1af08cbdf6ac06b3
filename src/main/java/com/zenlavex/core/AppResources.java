package com.zenlavex.core;

/**
 * Resource ids of this module.
 */
public final class AppResources {

    /**
     * Holds constants only and is never instantiated.
     */
    private AppResources() {
    }

    public static final class StringResources {

        /**
         * Resource id of the string app_name.
         */
        public static final int app_name = 2131755803;

        private StringResources() {

        }
    }
}
