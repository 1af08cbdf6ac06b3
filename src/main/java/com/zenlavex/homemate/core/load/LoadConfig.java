/*
 * Constants for load retries, timeouts and the extra keys used when passing load results.
 * MAX_LOAD_COUNT is the limit the load counters compare against, and KEY_SEPARATOR joins the parts
 * of LoadTarget update-time keys.
 */
package com.zenlavex.homemate.core.load;

public class LoadConfig {

    /**
     * The max count of retry loading data.
     */
    public static final int MAX_LOAD_COUNT = 3;

    public static final int LOAD_COUNT_STEP = 1;

    public static final int MIN_LOAD_COUNT = 1;

    public static final int RETRY_LIMIT = 3;

    public static final int SINGLE_LOAD_COUNT = 1;

    /**
     * Load timeout, 90s in milliseconds.
     */
    public static final int LOAD_TIMEOUT_MS = 90000;

    public static final int SHORT_TIMEOUT_MS = 30000;

    public static final int LOAD_INTERVAL_MS = 3000;


    /**
     * Inner classes used only to group constants; their static final constants are read without an
     * instance.
     */
    public class LoadStatus {
        public static final int CALLBACK_SINGLE = 1;
    }

    public class LoadExtraKeys {

        public static final String KEY_CALLBACK_TYPE = "callBackType";
        public static final String KEY_NONE_UPDATE = "noneUpdate";
        public static final String KEY_RESULT = "result";
        public static final String KEY_TABLE_NAME = "tableName";
        public static final String KEY_UID = "uid";

    }

    public static final String KEY_SEPARATOR = "_";
}
