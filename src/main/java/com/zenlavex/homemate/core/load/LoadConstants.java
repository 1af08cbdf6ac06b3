/*
 * Key and values that mark whether loaded data came from the remote server or from local storage.
 */
package com.zenlavex.homemate.core.load;

/**
 * Description: LoadConstants
 */
public class LoadConstants {
    public static final String DATA_SOURCE_KEY = "dataSource";

    public static final int SOURCE_REMOTE = 0;
    public static final int SOURCE_LOCAL = 1;
}
