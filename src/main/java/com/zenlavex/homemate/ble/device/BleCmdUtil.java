/*
 * Checks a cmd against five fixed codes; any other value, negatives included, gives false.
 */
package com.zenlavex.homemate.ble.device;

/**
 * 蓝牙指令工具
 */
public class BleCmdUtil {

    /**
     * 门锁主动上报的属性类cmd：添加指纹(0xa1)、扫描ssid(0xa2)、设置ssid(0xa3)、属性上报(0xa4)、固件包上报(0xf4)，
     * 与BlePropertyDispatcher处理的cmd一致
     */
    public static boolean isPropertyCmd(int cmd) {
        switch (cmd) {
            case 0xa1:
            case 0xa2:
            case 0xa3:
            case 0xa4:
            case 0xf4:
                return true;
            default:
                return false;
        }
    }
}
