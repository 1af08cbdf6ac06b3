package com.zenlavex.common.res;

import com.smarthome.gynoid.R;

/**
 * Ids of string resources that non-UI code reads.
 */
public class StringResources {

    public static final int vicenter_db_key = R.string.vicenter_db_key;
}
