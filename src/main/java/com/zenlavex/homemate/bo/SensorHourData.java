/*
 * Holds one hour's summary for a sensor: the average, max and min of one data type at a time
 * label. The values are boxed Floats, so null can stand for a missing figure.
 */
package com.zenlavex.homemate.bo;

/**
 * 1小时内的传感器数据
 */
public class SensorHourData extends BaseBo {
    public static final transient String TIME = "time";//数据所属时间
    public static final transient String AVERAGE = "average";
    public static final transient String MAX = "max";
    public static final transient String MIN = "min";
    public static final transient String DATATYPE = "dataType";//1,空气质量;2,温度;3,湿度。

    private static final long serialVersionUID = -2380469064711335683L;
    /**
     * uid, deviceId and familyId are transient, so Java serialization writes only average, time,
     * max, min and dataType from this class.
     */
    private transient String uid;
    private transient String deviceId;
    private transient String familyId;
    /**
     * The explicit null matches the default; getAverage can return null, and unboxing that into a
     * float throws NullPointerException.
     */
    private Float average = null;
    private String time;
    private Float max;
    private Float min;
    private String dataType;

    public SensorHourData() {
    }

    public Float getAverage() {
        return average;
    }

    public void setAverage(Float average) {
        this.average = average;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Float getMax() {
        return max;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    public Float getMin() {
        return min;
    }

    public void setMin(Float min) {
        this.min = min;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Reads and writes this class's own transient uid field instead of calling BaseBo's accessors,
     * so a uid set here is not serialized.
     */
    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints only time and average.
        return "SensorHourData{" +
                "time='" + time + '\'' +
                ", average=" + average +
                '}';
    }
}
