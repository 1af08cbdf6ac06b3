/*
 * Mutable holder pairing a string order with an integer progress, exposed through getters, setters
 * and a toString.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

public class BtnAction {
    private String order;
    private int progress;

    public BtnAction(String order, int progress) {
        this.order = order;
        this.progress = progress;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        // Prints the order in single quotes and the progress as a bare number.
        return "BtnAction{" +
                "order='" + order + '\'' +
                ", progress=" + progress +
                '}';
    }
}
