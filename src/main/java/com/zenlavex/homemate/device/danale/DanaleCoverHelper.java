package com.zenlavex.homemate.device.danale;

import com.zenlavex.homemate.bo.Device;

/**
 * Whether the live video screen keeps a picture of the running video as the camera's cover
 * (shown the next time the screen opens, see DanaleFileUtils.getCoverImagePath).
 */
public class DanaleCoverHelper {

    /**
     * The cover is stored under the device's uid, so a screen without a device saves none.
     */
    public static boolean shouldSaveCover(Device device) {
        return device != null && device.getUid() != null;
    }
}
