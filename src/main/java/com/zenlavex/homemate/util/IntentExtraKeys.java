/*
 * Shared string keys for Intent extras carrying an id, URL, camera cloud video.
 */
package com.zenlavex.homemate.util;

public class IntentExtraKeys {

    public static final String EXTRA_ID = "id";

    public static final String EXTRA_URL = "url";

    public static final String EXTRA_CAMERA_CLOUD_VIDEO = "camera_cloud_video";

}
