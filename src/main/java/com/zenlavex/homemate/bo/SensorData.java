/*
 * Carries one report a sensor pushed: battery, CO and formaldehyde concentration, temperature,
 * humidity, PM2.5 and alarm state for a device at a timestamp, plus a marker string for the
 * current transfer. The full constructor copies each reading into its field and sets uid through
 * BaseBo last. Readings are stored as given, and getTimeStampLong is the only method that derives
 * a value.
 */
package com.zenlavex.homemate.bo;

/**
 * 传感器主动上送信息.
 */
public class SensorData extends BaseBo {

    /**
     * Keys matching the field names, with uid held in BaseBo rather than in this class.
     */
    public static final transient String TIMESTAMP = "timestamp";
    public static final transient String UID = "uid";
    public static final transient String DEVICEID = "deviceId";

    //当前传输数据的标记
    public static final transient String SENSOR_DATA_LAST_ID = "sensorDataLastId";
    public static final transient String BATTERY_VALUE = "batteryValue";
    public static final transient String CO_CONCENTRATION = "coConcentration";
    public static final transient String HCHO_CONCENTRATION = "hchoConcentration";
    public static final transient String TEMP = "temperature";
    public static final transient String HUM = "humidity";
    public static final transient String ALARM_STATUS = "alarmStatus";
    public static final transient String PM25 = "pm25";

    private static final long serialVersionUID = 2427472151944164940L;

    //当前传输数据的标记
    private String sensorDataLastId;

    /**
     * 主设备ID
     */
    private String deviceId;
    /**
     * 时间戳
     */
    private int timestamp;
    /**
     * 电池电量
     */
    private int batteryValue;
    /**
     * 一氧化碳浓度
     */
    private int coConcentration;
    /**
     * 甲醛
     */
    private int hchoConcentration;
    /**
     * 温度
     */
    private int temperature;
    /**
     * 湿度
     */
    private int humidity;
    /**
     * pM25.
     */
    private int pm25;
    /**
     * 报警状态, 0为正常，1为报警, 2掉线
     */
    private int alarmStatus;

    /**
     * Leaves every reading at 0 and the strings at null until setters run.
     */
    public SensorData() {

    }

    /**
     * Assigns each reading to its field in turn with no range checks, so an alarmStatus outside 0
     * to 2 is kept as given.
     */
    public SensorData(String sensorDataLastId, String uid, String deviceId,
                      int timestamp, int batteryValue, int coConcentration, int hchoConcentration, int temperature,
                      int humidity, int alarmStatus, int pm25, long createTime, long updateTime) {
        this.sensorDataLastId = sensorDataLastId;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.batteryValue = batteryValue;
        this.coConcentration = coConcentration;
        this.hchoConcentration = hchoConcentration;
        this.temperature = temperature;
        this.humidity = humidity;
        this.alarmStatus = alarmStatus;
        this.pm25 = pm25;
        // uid lives in BaseBo, so it is set through the inherited setter rather than a field of
        // this class.
        setUid(uid);
    }

    /**
     * Both overrides only call BaseBo's versions, so they behave exactly like the inherited getter
     * and setter.
     */
    @Override
    public String getUid() {
        return super.getUid();
    }

    @Override
    public void setUid(String uid) {
        super.setUid(uid);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    /**
     * Multiplying by the long 1000L makes Java compute the product in long arithmetic: 1500000000
     * gives 1500000000000, which would overflow in int.
     */
    public long getTimeStampLong() {
        return timestamp * 1000L;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }

    public int getCoConcentration() {
        return coConcentration;
    }

    public void setCoConcentration(int coConcentration) {
        this.coConcentration = coConcentration;
    }

    public int getHchoConcentration() {
        return hchoConcentration;
    }

    public void setHchoConcentration(int hchoConcentration) {
        this.hchoConcentration = hchoConcentration;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getSensorDataLastId() {
        return sensorDataLastId;
    }

    public void setSensorDataLastId(String sensorDataLastId) {
        this.sensorDataLastId = sensorDataLastId;
    }

    @Override
    public String toString() {
        // Reads uid through super.getUid and leaves out sensorDataLastId and pm25.
        return "SensorData{" +
                "uid='" + super.getUid() + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timestamp=" + timestamp +
                ", batteryValue=" + batteryValue +
                ", coConcentration=" + coConcentration +
                ", hchoConcentration=" + hchoConcentration +
                ", temperature=" + temperature +
                ", humidity=" + humidity +
                ", alarmStatus=" + alarmStatus +
                '}';
    }
}
