/*
 * Holds one int constant, app_name, in a nested StringKeys class; neither class can be
 * instantiated.
 */
package com.zenlavex.appres;

/**
 * @ClassName AppIds.java
 */
public final class AppIds {

    private AppIds() {
    }

    public static final class StringKeys {
        private StringKeys() {
        }

        public static final int app_name = 2131755803;
    }
}
