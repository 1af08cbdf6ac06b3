/*
 * Holds door-lock protocol constants: a protocol version, a device type name, three JSON key
 * names, and nested groups of integer codes for lock status, lock mode and a yes/no flag.
 */
package com.zenlavex.homemate.ble.constant;

/**
 * 门锁相关的协议常量
 */

public class DoorLockConstants {

    public static final int PROTOCOL_VERSION = 1;
    public static final String DEVICE_TYPE_NAME = "DOORLOCK";

    public static final String VERSION_URL_KEY = "versionUrl";
    public static final String TYPE_KEY = "type";
    public static final String VERSION_KEY = "version";

    /**
     * 锁的工作状态
     */
    public static final class LockStatus {
        /**
         * 空闲
         */
        public static final int IDLE = 0;

        /**
         * 执行中
         */
        public static final int ACTIVE = 1;
    }

    /**
     * 锁模式
     */
    public static final class LockMode {
        public static final int MODE_A = 0;

        public static final int MODE_B = 1;

        public static final int MODE_C = 2;
    }

    /**
     * flag标志
     */
    public static final class LockFlag {
        /**
         * NO and YES are 0 and 1, the same values as LockStatus IDLE and ACTIVE, so a raw int
         * cannot show which group it came from.
         */
        public static final int NO = 0;
        public static final int YES = 1;
    }
}
