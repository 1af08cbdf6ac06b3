/*
 * Holds one frequently used device mode as a serializable bean: an id, a name, a command string,
 * four int values, an int picture value, an int mode id and a device id. The accessors read or
 * write one field each with no checks, and toString appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A frequently used mode of a device (table "frequentlyMode").
 */
public class FrequentlyMode extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String frequentlyModeId;
    private String name;
    /**
     * Gson maps the JSON key "order" to command in both directions, so renaming the field keeps
     * the key, while removing the annotation would switch the key to "command".
     */
    @SerializedName("order")
    private String command;
    /**
     * The four values are plain ints with no range checks; a key missing from the JSON leaves the
     * field at 0 under Gson.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    /**
     * An int here, unlike the string pic of Family.
     */
    private int pic;
    private int modeId;
    private String deviceId;

    public String getFrequentlyModeId() {
        return frequentlyModeId;
    }

    public void setFrequentlyModeId(String frequentlyModeId) {
        this.frequentlyModeId = frequentlyModeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // toString labels the value command, not order, so logs and JSON use different keys for
        // the same value.
        return "FrequentlyMode{" +
                "frequentlyModeId='" + frequentlyModeId + '\'' +
                ", name='" + name + '\'' +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", pic=" + pic +
                ", modeId=" + modeId +
                ", deviceId='" + deviceId + '\'' +
                '}' + " " + super.toString();
    }
}
