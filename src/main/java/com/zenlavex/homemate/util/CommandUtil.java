/*
 * Splits control command strings into two disjoint groups: the five security commands that the
 * gateway runs itself, and every other non-empty command, which goes to a device.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.data.ControlCommands;

/**
 * 控制指令的分类：网关自己执行的安防指令，以及发给设备的其它指令。
 */
public class CommandUtil {

    /**
     * 网关执行的安防指令(布防、撤防、安防卡片、未设置安防)
     */
    public static boolean isGatewayCommand(String command) {
        return ControlCommands.outsideSecurity.equals(command)
                || ControlCommands.insideSecurity.equals(command)
                || ControlCommands.cancelSecurity.equals(command)
                || ControlCommands.securityCard.equals(command)
                || ControlCommands.noSetSecurity.equals(command);
    }

    /**
     * 发给设备的指令：非空且不是网关指令
     */
    public static boolean isDeviceCommand(String command) {
        // The emptiness check comes first, so an empty command never reaches the gateway
        // comparison and belongs to neither group.
        return !StringUtil.isEmpty(command) && !isGatewayCommand(command);
    }
}
