/*
 * Carries one integer flag, NO_FLAG unless the second constructor sets another value such as
 * FLAG_SET; the flag is fixed at construction and only read afterward.
 */
package com.zenlavex.homemate.device.magiccube;

public class ActivityFinishEvent {
    /**  没有标志 正常 */
    public static final int NO_FLAG = 0;
    /** 配置标志生效 */
    public static final int FLAG_SET= 1;
    private int flag = NO_FLAG;

    public ActivityFinishEvent(){}

    public ActivityFinishEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "ActivityFinishEvent{" +
                "flag=" + flag +
                '}';
    }

}
