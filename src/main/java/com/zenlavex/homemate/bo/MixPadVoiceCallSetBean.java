package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class MixPadVoiceCallSetBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int visibility;
    private int answer;
    private int notDisturbTime;

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int getNotDisturbTime() {
        return notDisturbTime;
    }

    public void setNotDisturbTime(int notDisturbTime) {
        this.notDisturbTime = notDisturbTime;
    }

    @Override
    public String toString() {
        return "MixPadVoiceCallSetBean{" +
                "visibility=" + visibility +
                ", answer=" + answer +
                ", notDisturbTime=" + notDisturbTime +
                '}';
    }
}
