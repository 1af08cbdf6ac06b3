/*
 * Compares dotted firmware version strings against fixed thresholds to decide whether a device
 * supports a feature. The device checks ask DeviceTypeHelper for the model and the device name,
 * and it is the device name that gets compared as the version. The first Wi-Fi flag check that
 * matches picks the threshold set. The isVersionXOrLater helpers lowercase the input and remove
 * "v", because isVersionNotBelow rejects a leading "v". In both comparison methods the segments
 * are compared as the int values integerOrZero returns, one dot-separated segment at a time.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;

/**
 * 设备固件版本判断工具类
 */
public class ProtocolVersionUtil {

    /**
     * The NEW thresholds are used for devices matched by isWifiFlag2 and the OLD ones for
     * isWifiFlag3. The scene and linkage thresholds differ in each pair.
     */
    public static final String LINKAGE_VERSION_NEW = "1.6.5.1";
    public static final String SCENE_VERSION_NEW = "1.6.6.2";
    public static final String LINKAGE_VERSION_OLD = "1.3.9.1";
    public static final String SCENE_VERSION_OLD = "1.3.10.2";
    public static final String SCENE_TYPE = "scene";
    public static final String LINKAGE_TYPE = "linkage";
    public static final String VERSION_1_6_5_8 = "1.6.5.8";
    public static final String VERSION_1_3_9_8 = "1.3.9.8";
    public static final String VERSION_2_4_0_310_A = "2.4.0.310";
    public static final String VERSION_2_4_0_310_B = "2.4.0.310";
    public static final String VERSION_1_1_7 = "1.1.7";

    public static final String VERSION_3_2_0_0 = "3.2.0.0";

    public static final String VERSION_3_3_0_0 = "3.3.0.0";

    public static final String VERSION_4_0_0_0 = "4.0.0.0";

    public static final String VERSION_1_6_2_299 = "1.6.2.299";

    public static final String VERSION_3_5_0_100_A = "3.5.0.100";

    public static final String VERSION_3_5_0_100_B = "3.5.0.100";

    /**
     * 判断对应的设备版本是否符合支持特定功能的要求
     *
     * @param context
     * @param deviceId
     * @return
     */
    public static boolean isDeviceVersionSupported(Context context, String deviceId) {
        DeviceTypeHelper deviceTypeHelper = DeviceTypeHelper.getInstance();
        String model = deviceTypeHelper.resolveModel(deviceId);
        String deviceName = deviceTypeHelper.getDeviceName(deviceId);
        if (deviceTypeHelper.isWifiFlag2(deviceId, model)) {
            return isVersionNotBelow(deviceName, VERSION_2_4_0_310_A);

        } else if (deviceTypeHelper.isWifiFlag3(deviceId, model)) {
            return isVersionNotBelow(deviceName, VERSION_1_3_9_8);

        } else if (DeviceTypeHelper.isMixpadHostModel(model)) {
            return true;
        } else if (DeviceTypeHelper.getInstance().isWifiSupportedExt(deviceId, model)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 判断该设备是否支持情景和联动功能
     *
     * @param deviceId
     * @param type
     * @return
     */
    public static boolean isFeatureVersionSupported(String deviceId, String type) {
        DeviceTypeHelper deviceTypeHelper = DeviceTypeHelper.getInstance();
        String model = deviceTypeHelper.resolveModel(deviceId);
        String deviceName = deviceTypeHelper.getDeviceName(deviceId);
        // Only flag2 and flag3 devices can pass. Every other device returns false whatever its
        // version.
        if (deviceTypeHelper.isWifiFlag2(deviceId, model)) {
            return isSceneOrLinkageNewVersion(deviceName, type);
        } else if (deviceTypeHelper.isWifiFlag3(deviceId, model)) {
            return isSceneOrLinkageOldVersion(deviceName, type);
        } else {
            return false;
        }
    }

    /**
     * 按新版本号判断是否支持情景或联动
     *
     * @param deviceVersion
     * @param type
     * @return
     */
    public static boolean isSceneOrLinkageNewVersion(String deviceVersion, String type) {
        if (!TextUtils.isEmpty(type)) {
            if (SCENE_TYPE.equals(type)) {
                return isVersionNotBelow(deviceVersion, SCENE_VERSION_NEW);

            } else if (LINKAGE_TYPE.equals(type)) {
                return isVersionNotBelow(deviceVersion, LINKAGE_VERSION_NEW);

            }
        }
        return false;
    }

    /**
     * 按旧版本号判断是否支持情景或联动
     *
     * @param deviceVersion
     * @param type
     * @return
     */
    public static boolean isSceneOrLinkageOldVersion(String deviceVersion, String type) {
        if (!TextUtils.isEmpty(type)) {
            if (SCENE_TYPE.equals(type)) {
                return isVersionNotBelow(deviceVersion, SCENE_VERSION_OLD);

            } else if (LINKAGE_TYPE.equals(type)) {
                return isVersionNotBelow(deviceVersion, LINKAGE_VERSION_OLD);

            }
        }
        return false;
    }

    /**
     * 固件版本号是否为1.1.7或以上
     *
     * @param version
     * @return
     */
    public static boolean isVersion117OrLater(String version) {
        if (StringUtil.isBlank(version)) {
            return false;
        }
        String lowerCaseVersion = version.toLowerCase();
        String filterVersion = lowerCaseVersion;
        // replace removes every "v", not only the first, after lowercasing. "V1.1.7" becomes
        // "1.1.7" and passes.
        if (lowerCaseVersion.startsWith("v")) {
            filterVersion = lowerCaseVersion.replace("v", "");
        }
        return isVersionNotBelow(filterVersion, VERSION_1_1_7);

    }

    /**
     * 固件版本号是否为3.2.0.0或以上
     *
     * @param version
     * @return
     */
    public static boolean isVersion3200OrLater(String version) {
        if (StringUtil.isBlank(version)) {
            return false;
        }
        String lowerCaseVersion = version.toLowerCase();
        String filterVersion = lowerCaseVersion;
        if (lowerCaseVersion.startsWith("v")) {
            filterVersion = lowerCaseVersion.replace("v", "");
        }
        return isVersionNotBelow(filterVersion, VERSION_3_2_0_0);

    }

    /**
     * 固件版本号是否为4.0.0.0或以上
     *
     * @param version
     * @return
     */
    public static boolean isVersion4000OrLater(String version) {
        if (StringUtil.isBlank(version)) {
            return false;
        }
        String lowerCaseVersion = version.toLowerCase();
        String filterVersion = lowerCaseVersion;
        if (lowerCaseVersion.startsWith("v")) {
            filterVersion = lowerCaseVersion.replace("v", "");
        }
        return isVersionNotBelow(filterVersion, VERSION_4_0_0_0);

    }


    /**
     * 固件版本号是否为3.3.0.0或以上
     *
     * @param version
     * @return
     */
    public static boolean isVersion3300OrLater(String version) {
        if (StringUtil.isBlank(version)) {
            return false;
        }
        String lowerCaseVersion = version.toLowerCase();
        String filterVersion = lowerCaseVersion;
        if (lowerCaseVersion.startsWith("v")) {
            filterVersion = lowerCaseVersion.replace("v", "");
        }
        // Same normalization. A version with an underscore suffix is trimmed later, in
        // isVersionNotBelow.
        return isVersionNotBelow(filterVersion, VERSION_3_3_0_0);
    }

    /**
     * 固件版本号是否为1.6.2.299或以上
     *
     * @param version
     * @return
     */
    public static boolean isVersion162299OrLater(String version) {
        if (StringUtil.isBlank(version)) {
            return false;
        }
        String lowerCaseVersion = version.toLowerCase();
        String filterVersion = lowerCaseVersion;
        if (lowerCaseVersion.startsWith("v")) {
            filterVersion = lowerCaseVersion.replace("v", "");
        }
        return isVersionNotBelow(filterVersion, VERSION_1_6_2_299);

    }


    /**
     * 固件版本号是否为3.5.0.100或以上
     *
     * @param version
     * @return
     */
    public static boolean isVersion350100OrLater(String version) {
        if (StringUtil.isBlank(version)) {
            return false;
        }
        String lowerCaseVersion = version.toLowerCase();
        String filterVersion = lowerCaseVersion;
        if (lowerCaseVersion.startsWith("v")) {
            filterVersion = lowerCaseVersion.replace("v", "");
        }
        // The threshold is the same string as VERSION_3_5_0_100_B, which the device-based check
        // uses.
        return isVersionNotBelow(filterVersion, VERSION_3_5_0_100_A);

    }

    /**
     * 判断版本versionA是否大于等于versionB
     *
     * @param versionA 不支持以“v”开头，“_”之后的字符会被忽略
     * @param versionB
     * @return
     */
    public static boolean isVersionNotBelow(String versionA, String versionB) {
        // A null or empty string on either side gives false rather than throwing.
        if (TextUtils.isEmpty(versionA) || TextUtils.isEmpty(versionB)) {
            return false;
        }

        //以小写v开头的版本号不支持
        if (versionA.startsWith("v")) {
            return false;
        }

        // Only the part before the first underscore is compared, so the build suffix never affects
        // the result.
        if (versionA.contains("_")) {
            //针对3.5.0.300_832a2811-1这种固件版本号的切割,重新赋值versionA = 3.5.0.300
            String[] splitUnderLine = versionA.split("_");
            versionA = splitUnderLine[0];
            Logger2.getCommonLogger().logInfo("截取带_的版本号为:" + versionA);
        }

        // The dot is escaped because split takes a regular expression.
        String[] arrayA = versionA.split("\\.");
        String[] arrayB = versionB.split("\\.");
        int lengthA = arrayA.length;
        int lengthB = arrayB.length;
        if (lengthA >= lengthB) {
            for (int i = 0; i < lengthB; i++) {
                int numA = ObjectParser.integerOrZero(arrayA[i]);
                int numB = ObjectParser.integerOrZero(arrayB[i]);
                if (numA > numB) {
                    return true;
                } else if (numA < numB) {
                    return false;
                }
            }
            return true;
        } else {
            for (int i = 0; i < lengthA; i++) {
                int numA = ObjectParser.integerOrZero(arrayA[i]);
                int numB = ObjectParser.integerOrZero(arrayB[i]);
                if (numA > numB) {
                    return true;
                } else if (numA < numB) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断在线设备的版本号是否为3.5.0.100或以上
     *
     * @param deviceId
     * @return
     */
    public static boolean isDeviceVersion350100OrLater(String deviceId) {
        // As in the other device checks, the device name is what gets compared as the version.
        String deviceVersion = DeviceTypeHelper.getInstance().getDeviceName(deviceId);
        return isVersionNotBelow(deviceVersion, VERSION_3_5_0_100_B);
    }

    /**
     * 判断版本versionA是否大于versionB
     *
     * @param versionA
     * @param versionB
     * @return
     */
    public static boolean isVersionNewerThan(String versionA, String versionB) {
        int lengthA = versionA.length();
        // A leading "v" is always stripped. Since && binds tighter than ||, a leading "V" is
        // stripped only when the string is longer than two characters.
        if (versionA.startsWith("v") || versionA.startsWith("V") && lengthA > 2) {
            versionA = versionA.substring(1, lengthA);
        }

        int lengthB = versionB.length();
        if (versionB.startsWith("v") || versionB.startsWith("V") && lengthB > 2) {
            versionB = versionB.substring(1, lengthB);
        }
        String[] arrayA = versionA.split("\\.");
        String[] arrayB = versionB.split("\\.");
        lengthA = arrayA.length;
        lengthB = arrayB.length;
        // This is a strict greater-than. Equal versions give false, and so does an equal prefix:
        // "1.2.0" against "1.2" is false in either order.
        if (lengthA >= lengthB) {
            for (int i = 0; i < lengthB; i++) {
                int numA = ObjectParser.integerOrZero(arrayA[i]);
                int numB = ObjectParser.integerOrZero(arrayB[i]);
                if (numA > numB) {
                    return true;
                } else if (numA < numB) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < lengthA; i++) {
                int numA = ObjectParser.integerOrZero(arrayA[i]);
                int numB = ObjectParser.integerOrZero(arrayB[i]);
                if (numA > numB) {
                    return true;
                } else if (numA < numB) {
                    return false;
                }
            }
        }
        return false;
    }
}
