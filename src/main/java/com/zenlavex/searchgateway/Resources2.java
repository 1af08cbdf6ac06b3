/*
 * Holds an integer constant for the application name resource in a holder that cannot be
 * instantiated.
 */
package com.zenlavex.searchgateway;

public final class Resources2 {
    private Resources2() {
    }

    // 应用信息
    public static final class AppStrings {
        private AppStrings() {
        }

        public static final int app_name = 2131755803;
    }
}
