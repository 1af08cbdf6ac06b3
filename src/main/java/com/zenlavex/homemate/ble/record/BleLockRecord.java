/*
 * Read-only holder for one unlock record. Because there are no setters, the values come from
 * reflection-based mapping such as Gson's, or they stay at 0.
 */
package com.zenlavex.homemate.ble.record;

import java.io.Serializable;

/**
 * 门锁的一条开门记录：开门的用户、开门方式、时间(秒)与模式
 */
public class BleLockRecord implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps accepting stored records after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private int userId;
    private int type;
    private int time;
    private int mode;

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public int getTime() {
        return time;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "BleLockRecord{" +
                "userId=" + userId +
                ", type=" + type +
                ", time=" + time +
                ", mode=" + mode +
                '}';
    }
}
