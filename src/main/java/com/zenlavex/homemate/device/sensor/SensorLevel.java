/*
 * Value object for a sensor reading's level. The three constructors chain, each adding fields on
 * top of the shorter one: type and description, then the value, then level, short and pollution
 * descriptions, colour and gradient. Fields a constructor does not take stay 0 or null. levelImgId
 * is set only through its setter.
 */
package com.zenlavex.homemate.device.sensor;

/**
 * 传感器读数所在的等级：等级描述、显示用的数值，PM2.5还带简短描述、污染描述、颜色和图标。
 */
public class SensorLevel {

    /**
     * 等级，1起；没有分级序号时为0
     */
    private int level;
    /**
     * 显示用的数值（已取整）
     */
    private int value;
    /**
     * 传感器类型，见SensorLevelHelper的TYPE_*
     */
    private int type;
    private String levelDesc;
    private String cutLevelDesc;
    private String pollutionDesc;
    private int levelColor;
    /**
     * Stored as the caller's array, not a copy, so later changes to that array show here.
     */
    private int[] colorGradient;
    private int levelImgId;

    public SensorLevel(int type, String levelDesc) {
        this.type = type;
        this.levelDesc = levelDesc;
    }

    public SensorLevel(int value, int type, String levelDesc) {
        this(type, levelDesc);
        this.value = value;
    }

    /**
     * Goes through the shorter constructors, so type, description and value are assigned in one
     * place.
     */
    public SensorLevel(int level, int value, int type, String levelDesc, String cutLevelDesc,
                       String pollutionDesc, int levelColor, int[] colorGradient) {
        this(value, type, levelDesc);
        this.level = level;
        this.cutLevelDesc = cutLevelDesc;
        this.pollutionDesc = pollutionDesc;
        this.levelColor = levelColor;
        this.colorGradient = colorGradient;
    }

    public int getValue() {
        return value;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public String getCutLevelDesc() {
        return cutLevelDesc;
    }

    public int getLevelColor() {
        return levelColor;
    }

    public void setLevelImgId(int levelImgId) {
        this.levelImgId = levelImgId;
    }
}
