/*
 * Keeps one static FrameCmd per command number and returns that same instance on every getter
 * call. A setter called on a returned object therefore changes what every later caller receives.
 * Each instance is built with ackRequire 1, ackFlag 0 and fcmd 0, and encryptKey stays at its
 * default 0. The exception is the instance behind getCmd161WithCode, which starts as cmd 161 with
 * ackRequire 0 and has its cmd rewritten on each call.
 */
package com.zenlavex.homemate.ble.core;

/**
 * 命令工厂
 *
 */

public class CmdFactory {

    /**
     * These fields are package-private and not final, so code in this package can replace an
     * instance. Getters return whatever the field holds at the time of the call.
     */
    static FrameCmd cmd1 = new FrameCmd(1, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd2 = new FrameCmd(2, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd3 = new FrameCmd(3, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd4 = new FrameCmd(4, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd5 = new FrameCmd(5, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd6 = new FrameCmd(6, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd7 = new FrameCmd(7, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd8 = new FrameCmd(8, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd9 = new FrameCmd(9, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd10 = new FrameCmd(10, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd11 = new FrameCmd(11, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd12 = new FrameCmd(12, 1, FrameCmd.ACK_FLAG_CLEAR, 0);

    //cmd 161的ackRequire值为0，无需回复
    static FrameCmd cmd161NoAck = new FrameCmd(161, FrameCmd.ACK_REQUIRE_CLEAR, FrameCmd.ACK_FLAG_CLEAR, 0);

    static FrameCmd cmd170 = new FrameCmd(170, 1, FrameCmd.ACK_FLAG_CLEAR, 0);

    static FrameCmd cmd241 = new FrameCmd(241, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd242 = new FrameCmd(242, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd243 = new FrameCmd(243, 1, FrameCmd.ACK_FLAG_CLEAR, 0);

    static FrameCmd cmd13 = new FrameCmd(13, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd14 = new FrameCmd(14, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd90 = new FrameCmd(90, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd15 = new FrameCmd(15, 1, FrameCmd.ACK_FLAG_CLEAR, 0);
    static FrameCmd cmd17 = new FrameCmd(17, 1, FrameCmd.ACK_FLAG_CLEAR, 0);


    /**
     * cmd 1
     */
    public static FrameCmd getCmd1() {
        // Returns the shared instance, not a copy; every getter below does the same.
        return cmd1;
    }

    /**
     * cmd 2
     */
    public static FrameCmd getCmd2() {
        return cmd2;
    }

    /**
     * cmd 3
     */
    public static FrameCmd getCmd3() {
        return cmd3;
    }

    /**
     * cmd 4
     */
    public static FrameCmd getCmd4() {
        return cmd4;
    }

    /**
     * cmd 5
     */
    public static FrameCmd getCmd5() {
        return cmd5;
    }

    /**
     * cmd 6
     */
    public static FrameCmd getCmd6() {
        return cmd6;
    }

    /**
     * cmd 7
     */
    public static FrameCmd getCmd7() {
        return cmd7;
    }

    /**
     * cmd 8
     */
    public static FrameCmd getCmd8() {
        return cmd8;
    }

    /**
     * cmd 9
     */
    public static FrameCmd getCmd9() {
        return cmd9;
    }

    /**
     * cmd 10
     */
    public static FrameCmd getCmd10() {
        return cmd10;
    }

    /**
     * cmd 11
     */
    public static FrameCmd getCmd11() {
        return cmd11;
    }

    /**
     * cmd 12
     */
    public static FrameCmd getCmd12() {
        return cmd12;
    }

    /**
     * cmd 15
     */
    public static FrameCmd getCmd15() {
        return cmd15;
    }

    /**
     * cmd 17
     */
    public static FrameCmd getCmd17() {
        return cmd17;
    }

    /**
     * 根据传入的值设置cmd的值
     * <p>
     * 返回共享的FrameCmd对象，默认为无需回复
     *
     * @param cmd 要设置的cmd值
     * @return 设置后的FrameCmd对象
     */
    public static FrameCmd getCmd161WithCode(int cmd) {
        // Writes cmd into the single shared instance, so references obtained earlier change as
        // well. After getCmd161WithCode(20) and then getCmd161WithCode(30), both results are the
        // same object and report cmd 30. If a caller changes ackRequire, later calls keep that new
        // value.
        cmd161NoAck.setCmd(cmd);
        return cmd161NoAck;
    }

    /**
     * cmd 170
     */
    public static FrameCmd getCmd170() {
        return cmd170;
    }

    /**
     * cmd 241
     */
    public static FrameCmd getCmd241() {
        return cmd241;
    }

    /**
     * cmd 242
     */
    public static FrameCmd getCmd242() {
        return cmd242;
    }

    /**
     * cmd 243
     */
    public static FrameCmd getCmd243() {
        return cmd243;
    }

    /**
     * cmd 13
     */
    public static FrameCmd getCmd13() {
        return cmd13;
    }

    /**
     * cmd 14
     */
    public static FrameCmd getCmd14() {
        return cmd14;
    }

    /**
     * cmd 90
     */
    public static FrameCmd getCmd90() {
        return cmd90;
    }
}
