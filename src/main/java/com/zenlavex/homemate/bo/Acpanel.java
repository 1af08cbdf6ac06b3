/*
 * Keeps the state of an air-conditioner panel packed into two integer words, value1 and value2,
 * which ValueUtil encodes and decodes. Each typed setter writes its value into the matching word.
 * Each typed getter decodes it again from that word and overwrites the cached field before
 * returning it. So value1 and value2 are what count, and the plain fields only mirror the last
 * read or write. getInstance hands out one lazily built shared panel, while the public
 * constructors build independent ones.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.ValueUtil;

import java.io.Serializable;

public class Acpanel implements Serializable {
    private int lock;
    private int onoff;
    private int temperature;
    private int model;
    private int windLevel;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    /**
     * Shared panel built on the first getInstance call and returned unchanged by every later call;
     * nothing in this class resets it.
     */
    private static Acpanel instance;

    public Acpanel(int lock, int onoff, int temperature, int model, int windLevel) {
        this.lock = lock;
        this.onoff = onoff;
        this.temperature = temperature;
        this.model = model;
        this.windLevel = windLevel;
    }

    public static Acpanel getInstance() {
        if (instance == null) {
            instance = new Acpanel(1, 0, 25, 0, 5);
            return instance;
        }
        return instance;
    }

    /**
     * These defaults only fill the cached fields; value1 and value2 stay 0, so the first getter
     * call replaces each cached value with whatever ValueUtil decodes from 0.
     */
    public Acpanel() {
        this.lock = 1;
        this.onoff = 0;
        this.temperature = 25;
        this.model = 0;
        this.windLevel = 5;
    }

    /**
     * Lock lives in value2 while on/off, model and wind level live in value1, so setValue1 or
     * setValue2 silently changes what these getters return.
     */
    public int getLock() {
        lock = ValueUtil.extractLock(value2);
        return lock;
    }

    public void setLock(int lock) {
        value2 = ValueUtil.insertLock(value2, lock);
        this.lock = lock;
    }

    public int getOnoff() {
        onoff = ValueUtil.extractOnoff(value1);
        return onoff;
    }

    public void setOnoff(int onoff) {
        value1 = ValueUtil.insertOnoff(value1, onoff);
        this.onoff = onoff;
    }

    public int getTemperature() {
        temperature = ValueUtil.extractTemperature(value2);
        return temperature;
    }

    /**
     * 获取空调设置温度
     */
    public int getSetTemperature() {
        // The decoded field holds an offset from 16, so a raw value of 9 reads back as 25.
        temperature = ValueUtil.extractSetTemperature(value2) + 16;
        return temperature;
    }

    /**
     * 获取空调设置温度
     * 类型36使用不同的温度偏移
     * @param modelType
     */
    public int getSetTemperature(int modelType) {
        // With modelType 0x24 the same raw 9 gives 19 instead of 25.
        if (modelType == 0x24) {
            temperature = ValueUtil.extractSetTemperature(value2) + 10;
        } else {
            temperature = ValueUtil.extractSetTemperature(value2) + 16;
        }
        return temperature;
    }

    /**
     * Unlike the other setters, this leaves the temperature field as it was; that field changes
     * only when a temperature getter next decodes value2.
     */
    public void setTemperature(int temperature) {
        value2 = ValueUtil.insertTemperature(value2, temperature);
    }

    public int getModel() {
        model = ValueUtil.extractModel(value1);
        return model;
    }

    public void setModel(int model) {
        value1 = ValueUtil.insertModel(value1, model);
        this.model = model;
    }

    public int getWindLevel() {
        windLevel = ValueUtil.extractWindLevel(value1);
        return windLevel;
    }

    public void setWindLevel(int windLevel) {
        value1 = ValueUtil.insertWindLevel(value1, windLevel);
        this.windLevel = windLevel;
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

    /**
     * Prints the cached fields, which reflect the last get or set rather than a fresh decode of
     * value1 and value2.
     */
    @Override
    public String toString() {
        return "Acpanel{" +
                "lock=" + lock +
                ", onoff=" + onoff +
                ", temperature=" + temperature +
                ", model=" + model +
                ", windLevel=" + windLevel +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                '}';
    }
}
