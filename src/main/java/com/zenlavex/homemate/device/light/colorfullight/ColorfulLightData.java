/*
 * Mutable holder for one colour light reading: hue, duty cycle, temperature, colour, type and a
 * fourth value, all plain ints with getters and setters and no checks. The two constants give the
 * on and off state codes, 1 and 0, for callers to compare against.
 */
package com.zenlavex.homemate.device.light.colorfullight;

public class ColorfulLightData {
    /**
     * The fields themselves hold no state value, so callers match these codes against values they
     * read elsewhere.
     */
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    private int hue;
    private int dutyCycle;
    private int temperature;
    private int color;
    private int type;
    /**
     * Setters store any int as given, with no range checks.
     */
    private int value4;

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getDutyCycle() {
        return dutyCycle;
    }

    public void setDutyCycle(int dutyCycle) {
        this.dutyCycle = dutyCycle;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    @Override
    public String toString() {
        return "ColorfulLightData{" +
                "hue=" + hue +
                ", dutyCycle=" + dutyCycle +
                ", temperature=" + temperature +
                ", color=" + color +
                ", type=" + type +
                ", value4=" + value4 +
                '}';
    }
}
