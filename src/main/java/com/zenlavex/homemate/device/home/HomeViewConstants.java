/*
 * Integer codes for the home view mode: none, single or multiple.
 */
package com.zenlavex.homemate.device.home;

public class HomeViewConstants {

    public class ViewModeConstants {

        public static final int MODE_NONE = 0;
        public static final int MODE_SINGLE = 1;
        public static final int MODE_MULTI = 2;

    }
}
