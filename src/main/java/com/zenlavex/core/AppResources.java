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

    /**
     * Attribute arrays of the custom views, read at the indices of R.styleable.
     */
    public static final class Styleable {
        public static final int[] NavigationBar = com.smarthome.gynoid.R.styleable.NavigationBar;
        public static final int[] CustomItemView = com.smarthome.gynoid.R.styleable.CustomItemView;
        public static final int[] HorizontalView = com.smarthome.gynoid.R.styleable.HorizontalView;

        private Styleable() {
        }
    }

    public static final class styleable {
        public static final int[] CustomCurtainView = com.smarthome.gynoid.R.styleable.CustomCurtainView;

        private styleable() {
        }
    }
}
