/*
 * Mutable holder for a cmd number plus the four header fields ackRequire, ackFlag, encryptKey and
 * fcmd. These are the same fields BleMessageParser unpacks from byte 8 of a received frame. The
 * SET and CLEAR constants give the values 1 and 0 for each flag.
 */
package com.zenlavex.homemate.ble.core;

/**
 * 命令
 */

public class FrameCmd {

    int cmd;

    /**
     * 0表示不需要响应
     * <p>
     * 1表示需要
     */
    int ackRequire = ACK_REQUIRE_CLEAR;

    /**
     * 0无效，1有效
     */
    int ackFlag = ACK_FLAG_CLEAR;

    /**
     * In received frames fcmd takes the low 5 bits of byte 8, so only 0-31 appear there.
     */
    int fcmd = 0;

    /**
     * 0表示使用默认密钥
     * <p>
     * 1表示使用网关密码
     */
    int encryptKey;

    public static final int ACK_REQUIRE_SET = 1;
    public static final int ACK_REQUIRE_CLEAR = 0;

    public static final int ACK_FLAG_SET = 1;
    public static final int ACK_FLAG_CLEAR = 0;

    public static final int ENCRYPT_SET = 1;
    public static final int ENCRYPT_CLEAR = 0;

    public FrameCmd() {
    }

    /**
     * Leaves encryptKey at its default 0 (ENCRYPT_CLEAR). The no-arg constructor also leaves cmd
     * at 0 and both ack fields at CLEAR.
     */
    public FrameCmd(int cmd, int ackRequire, int ackFlag, int fcmd) {
        this.cmd = cmd;
        this.ackRequire = ackRequire;
        this.ackFlag = ackFlag;
        this.fcmd = fcmd;
    }

    public int getAckRequire() {
        return ackRequire;
    }

    public void setAckRequire(int ackRequire) {
        this.ackRequire = ackRequire;
    }

    public int getAckFlag() {
        return ackFlag;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    public int getFcmd() {
        return fcmd;
    }

    public void setFcmd(int fcmd) {
        this.fcmd = fcmd;
    }

    public int getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(int encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "FrameCmd{" +
                "cmd=" + cmd +
                "ackRequire=" + ackRequire +
                ", ackFlag=" + ackFlag +
                ", fcmd=" + fcmd +
                ", encryptKey=" + encryptKey +
                '}';
    }
}
