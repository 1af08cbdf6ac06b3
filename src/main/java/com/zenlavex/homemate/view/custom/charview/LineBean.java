package com.zenlavex.homemate.view.custom.charview;

/**
 * One line through a bar of the concentration chart: its height at the bar's left edge, centre
 * and right edge, as fractions of the chart height (0 bottom, 1 top); an edge without a
 * neighbouring value is null and the line stops at the centre.
 */
public class LineBean {

    private final Float left;
    private final float center;
    private final Float right;
    private final int color;

    public LineBean(Float left, float center, Float right, int color) {
        this.left = left;
        this.center = center;
        this.right = right;
        this.color = color;
    }

    public Float getLeft() {
        return left;
    }

    public float getCenter() {
        return center;
    }

    public Float getRight() {
        return right;
    }

    public int getColor() {
        return color;
    }
}
