/*
 * Shared compile-time constants: string keys and marker values, one broadcast action name, and
 * numeric limits, counts, states and modes. All are public static final primitives or strings, so
 * the compiler copies each value into every class that reads it, and changing a value means
 * rebuilding those classes too. Several int groups reuse the same numbers, so passing a constant
 * from the wrong group still compiles and compares equal.
 */
package com.zenlavex.homemate.device.danale;

public class DanaleConstants {
    /**
     * A plain int with no unit attached; callers decide whether it counts attempts or something
     * else.
     */
    public static final int RETRY_LIMIT = 6;

    public static final int DEFAULT_PAGE = 1;

    /* access_token的键 */
    public static final String ACCESS_TOKEN_KEY = "accessToken_key";

    /* RomCheckInfo的key */
    public static final String ROM_CHECK_INFO_KEY = "RomCheckInfo_key";

    /* 固件升级action */
    public static final String FIRMWARE_UPGRADE_ACTION = "FIRMWARE_UPGRADE_ACTION";

    /* 升级进度信息key */
    public static final String FIRMWARE_UPGRADE_PROGRESS = "FIRMWARE_UPGRADE_PROGRESS";

    /* 升级倒计时信息key */
    public static final String FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN = "FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN";

    /** 二维码扫描标记key */
    public static final String QRCODE_SCAN_KEY = "danale_qrcode_scan_key";

    /** 二维码扫描标记 */
    public static final String QRCODE_SCAN_VALUE = "danale_qrcode_scan_value";

    /** Cradle二维码扫描标记 */
    public static final String QRCODE_SCAN_CRADLE_VALUE = "danale_qrcode_scan_cradle_value";

    /**
     * The scan marker values are distinct strings, so compare them with equals rather than ==,
     * since a value rebuilt at run time is a different object.
     */
    public static final String QRCODE_SCAN_SC30PT_VALUE = "danale_qrcode_scan_sc30pt_value";

    public static final String QRCODE_SCAN_SC11_VALUE = "danale_qrcode_scan_sc11_value";

    public static final String QRCODE_SCAN_SC31PT_VALUE = "danale_qrcode_scan_sc31pt_value";

    public static final String QRCODE_SCAN_SC12_VALUE = "danale_qrcode_scan_sc12_value";

    public static final String QRCODE_SCAN_SC32PT_VALUE = "danale_qrcode_scan_sc32pt_value";

    /** 摄像头deviceId的key值 */
    public static final String CAMERA_DEVICEID_KEY = "danale_camera_deviceid_key";

    /**
     * FROM_KEY is a key, while the two FROM_ strings after it are values; they are separate
     * strings, and nothing here ties them together.
     */
    public static final String FROM_KEY = "danale_from_key";
    public static final String FROM_ORVR_ALL = "from_orvr_all";
    public static final String FROM_WIRED = "from_wired";

    /**
     * NONE is -1 and ONE is 1, the same numbers some other groups here use, so a check against one
     * group also matches the other group's constant.
     */
    public static final int NONE = -1;

    public static final int ONE = 1;

    // 录像刷新
    public static final String UPDATE_RECORD_THUMB_ACTION = "com.danale.video.ACTION_UPDATE_RECORD_THUMB";

    /**
     * These are bare numbers; COUNT_TEN and COUNT_FOUR equal their names, so changing the value
     * would make the name misleading.
     */
    public static final int COUNT_TEN = 10;
    public static final int COUNT_FOUR = 4;
    public static final int WAIT_MILLIS = 500;

    /**
     * An ordinary compile-time String despite the missing spaces around the equals sign.
     */
    public static final String START_SETTING_LONGCLICK_KEY="start_danaleSettingActivity_longclick";

    /** 画面旋转key */
    public static final String PICTURE_ROTATION_KEY = "picture_rotation_key";

    /**
     * Separate limits that share no relation in this class; MAX_THUMB_COUNT (32) is larger than
     * MAX_RECORD_COUNT (20), and PAGE_SIZE is 30.
     */
    public static final int MAX_RECORD_COUNT = 20;
    public static final int MAX_THUMB_COUNT = 32;
    public static final int PAGE_SIZE = 30;
    public static final int TIMEOUT_SECONDS = 60;
    public static final int MAX_PERCENT = 100;

    /**
     * TYPE values run 0 to 3 with no gaps, so a range check of 0 to 3 covers every one of them.
     */
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * Model names are upper-case, and String.equals is case-sensitive, so a lower-case model
     * string never matches them.
     */
    public static final String MODEL_SC11 = "SC11";
    public static final String MODEL_SC31PT = "SC31PT";

    /**
     * LEVEL_ONE is declared before LEVEL_ZERO; declaration order has no effect on the values.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_ZERO = 0;

    /** 底图key */
    public static final String PICTURE_FRAME_KEY="picture_frame_key";

    /** fragment标签key */
    public static final String FRAGMENT_NAME_KEY="fragment_name";

    /** 移动侦测类型key */
    public static final String DETECT_TYPE_KEY = "detect_type_key";

    /** 报警消息key */
    public final static String ALARM_INFO_KEY = "danale_alarminfo_key";

    /*  时区信息key */
    public static final String TIMEZONE_KEY = "danale_timezone_key";

    /*  时间信息key */
    public static final String TIME_KEY = "danale_time_key";

    /**
     * The two list keys differ only by content; the type of the value stored under them is not
     * fixed here.
     */
    public static final String CANNOT_ADD_DEVICE_LIST  = "cannot_add_device_list";
    public static final String ADD_SUCCESS_DEVICE_LIST = "add_success_device_list";

    /**
     * These keys are short lower-case names, so they could clash with the same words used as keys
     * elsewhere in a shared map or bundle.
     */
    public static final String IP_KEY = "ip";
    public static final String FIRMWARE_VERSION_KEY = "firmwareVersion";
    public static final String CONNECT_WIFI_KEY = "connect_wifi";

    /**
     * STATE values jump from 1 to 18 and then run without gaps from 18 to 25, eight values in a
     * row.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_EIGHTEEN = 18;
    public static final int STATE_NINETEEN = 19;
    public static final int STATE_TWENTY = 20;
    public static final int STATE_TWENTY_ONE = 21;
    public static final int STATE_TWENTY_TWO = 22;
    public static final int STATE_TWENTY_THREE = 23;
    public static final int STATE_TWENTY_FOUR = 24;
    public static final int STATE_TWENTY_FIVE = 25;

    /**
     * MODE values run 1 to 5 with no 0, so a default of 0 matches none of them.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE = 5;
}
