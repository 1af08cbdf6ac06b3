/*
 * Looks up Ys camera entries inside EZOpenSDK device info by serial number and classifies error
 * codes. getCameraInfoBySerial first fetches the device through the SDK singleton and then scans
 * its camera list. getCameraInfo scans an already fetched device's list against that device's own
 * serial. Neither loop breaks early, so the last matching camera is returned and the result is
 * null when nothing matches.
 */
package com.zenlavex.homemate.camera.ys;

import android.text.TextUtils;

import com.zenlavex.homemate.util.CollectionUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class YsCameraUtil {

    public static final int DELETE_YS_CAMERA = 1111;
    public static final String DELETE_YS_CAMERA_ERRORCODE_KEY = "error_code";
    public static final String YSCAMERA_CODE_KEY = "ys7";


    /**
     * 通过序列号获取萤石摄像机的信息，返回序列号匹配的最后一个摄像机
     *
     * @param deviceSerial 设备序列号
     * @return 匹配的摄像机信息，没有则返回null
     * @throws BaseException
     */
    public static EZCameraInfo getCameraInfoBySerial(String deviceSerial) throws BaseException {
        // Null or empty serials return before any SDK call is made.
        if (TextUtils.isEmpty(deviceSerial)) {
            return null;
        }
        // This SDK query can throw BaseException, which the method passes on to its caller
        // unchanged.
        EZDeviceInfo cameraDevice = EZOpenSDK.getInstance().getDeviceInfo(deviceSerial);
        EZCameraInfo cameraInfo = null;
        if (cameraDevice != null) {
            // When several cameras share the serial, each match overwrites the last one, so the
            // final match in list order is kept.
            for (EZCameraInfo info : cameraDevice.getCameraInfoList()) {
                if (info.getDeviceSerial().equals(deviceSerial)) {
                    cameraInfo = info;
                }
            }
        }
        return cameraInfo;
    }

    /**
     * 设备的序列号跟摄像机的序列号相对，返回最后一个匹配的摄像机
     *
     * @param deviceInfo 设备信息
     * @return 匹配的摄像机信息，没有则返回null
     */
    public static EZCameraInfo getCameraInfo(EZDeviceInfo deviceInfo) {
        if (deviceInfo == null)
            return null;
        EZCameraInfo cameraInfo = null;
        List<EZCameraInfo> cameraInfoList = deviceInfo.getCameraInfoList();
        // A null or empty camera list skips the scan and leaves the result null.
        if (CollectionUtils.isNotEmpty(cameraInfoList)) {

            for (EZCameraInfo camerainfo : cameraInfoList) {
                if (camerainfo.getDeviceSerial().equals(deviceInfo.getDeviceSerial())) {
                    cameraInfo = camerainfo;
                }
            }

        }
        return cameraInfo;
    }

    /**
     * Exactly four codes give true: 6002, 20031, 380128 and 106002. Any other value, such as 0,
     * gives false.
     */
    public static boolean isOpeningTerminalBinding(int code) {
        return code == 6002 || code == 20031 || code == 380128 || code == 106002;
    }


}
