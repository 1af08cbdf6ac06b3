package com.zenlavex.homemate.util;

import android.hardware.Camera;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 摄像头工具
 */
public class CameraUtil {

    /**
     * True when a camera can be opened now: there is one, and the permission is granted and no
     * other app holds it.
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
