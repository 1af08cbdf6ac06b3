/*
 * Plain holder for a MixPad's two wake words. Each word has its sensitivity string and a flag
 * telling whether that sensitivity was set on the device. The first and second slots are
 * independent fields. The setters store values as given, with no checks or pairing between a word
 * and its sensitivity.
 */
package com.zenlavex.homemate.device.mixpad;

/**
 * MixPad的两个唤醒词及各自的灵敏度；sensitivitySet表示灵敏度是设备上设置的（否则为按唤醒词取的默认值）。
 */
public class WakeUpWordData {

    private String firstWakeupWord;
    private String firstSensitivity;
    /**
     * A boolean field starts false, so a new instance treats both sensitivities as defaults until
     * setFirstSensitivitySet or setSecondSensitivitySet marks them.
     */
    private boolean firstSensitivitySet;
    private String secondWakeupWord;
    private String secondSensitivity;
    private boolean secondSensitivitySet;

    public String getFirstWakeupWord() {
        return firstWakeupWord;
    }

    public void setFirstWakeupWord(String firstWakeupWord) {
        this.firstWakeupWord = firstWakeupWord;
    }

    public String getFirstSensitivity() {
        return firstSensitivity;
    }

    public void setFirstSensitivity(String firstSensitivity) {
        this.firstSensitivity = firstSensitivity;
    }

    public boolean isFirstSensitivitySet() {
        return firstSensitivitySet;
    }

    public void setFirstSensitivitySet(boolean firstSensitivitySet) {
        this.firstSensitivitySet = firstSensitivitySet;
    }

    public String getSecondWakeupWord() {
        return secondWakeupWord;
    }

    public void setSecondWakeupWord(String secondWakeupWord) {
        this.secondWakeupWord = secondWakeupWord;
    }

    public String getSecondSensitivity() {
        return secondSensitivity;
    }

    public void setSecondSensitivity(String secondSensitivity) {
        this.secondSensitivity = secondSensitivity;
    }

    public boolean isSecondSensitivitySet() {
        return secondSensitivitySet;
    }

    public void setSecondSensitivitySet(boolean secondSensitivitySet) {
        this.secondSensitivitySet = secondSensitivitySet;
    }
}
