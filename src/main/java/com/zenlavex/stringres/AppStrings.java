/*
 * Holds one int constant, app_name, in a nested StringIds class, with the same value as
 * AppIds.StringKeys.app_name.
 */
package com.zenlavex.stringres;

/**
 * @ClassName AppStrings.java
 */
public final class AppStrings {

    private AppStrings() {
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int app_name = 2131755803;
    }

}
