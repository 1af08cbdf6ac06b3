/*
 * Mutable value holder for a color integer and an x/y coordinate pair stored as doubles; the
 * no-argument constructor leaves all three at zero.
 */
package com.zenlavex.homemate.data;

/**
 * Description:点的颜色、x值和y值
 **/
public class ColorPoint {
    /**
     * 颜色值
     */
    private int color;
    /**
     * y值
     */
    private double py;
    /**
     * x值
     */
    private double px;

    public ColorPoint() {
    }

    /**
     * Arguments run color, x, y, the same order toString prints them in.
     */
    public ColorPoint(int color, double px, double py) {
        this.color = color;
        this.px = px;
        this.py = py;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public double getPx() {
        return px;
    }

    public void setPx(double px) {
        this.px = px;
    }

    public double getPy() {
        return py;
    }

    public void setPy(double py) {
        this.py = py;
    }

    @Override
    public String toString() {
        // Output begins with PointXY, for example PointXY{color=5, px=1.0, py=2.5}.
        return "PointXY{" +
                "color=" + color +
                ", px=" + px +
                ", py=" + py +
                '}';
    }
}
