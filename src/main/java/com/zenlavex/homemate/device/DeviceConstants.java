/*
 * Integer codes grouped in nested classes: three-way positions 0 to 2, and off/on as 0 and 1.
 */
package com.zenlavex.homemate.device;

/**
 * 设备相关的常量
 */

public class DeviceConstants {

    public class TriState {
        /**
         * 第一个
         */
        public static final int FIRST = 0;
        /**
         * 第二个
         */
        public static final int SECOND = 1;
        /**
         * 第三个
         */
        public static final int THIRD = 2;
    }

    public class OnOff {

        /**
         * 关闭
         */
        public static final int OFF = 0;
        /**
         * 开启
         */
        public static final int ON = 1;
    }
}
