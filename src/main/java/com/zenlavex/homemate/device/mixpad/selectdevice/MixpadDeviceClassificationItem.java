package com.zenlavex.homemate.device.mixpad.selectdevice;

/**
 * One entry of the device-type filter of the MixPad device selection: the type (-1 for all), its
 * name and icon, and how many devices of it are selected.
 */
public class MixpadDeviceClassificationItem {
    private int classification;
    private String name;
    private int iconResId;
    private int selectedDeviceNumber;

    public int getClassification() {
        return classification;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getSelectedDeviceNumber() {
        return selectedDeviceNumber;
    }

    public void setSelectedDeviceNumber(int selectedDeviceNumber) {
        this.selectedDeviceNumber = selectedDeviceNumber;
    }

    @Override
    public String toString() {
        return "MixpadDeviceClassificationItem{classification=" + classification + ", name=" + name
                + ", selectedDeviceNumber=" + selectedDeviceNumber + "}";
    }
}
