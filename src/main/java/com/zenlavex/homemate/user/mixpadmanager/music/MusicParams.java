/*
 * Holds the type, source and level codes and the label array that a caller passes along to play
 * music. Every field except levelCode has a setter, so the level is fixed at construction. The
 * labels array is kept as the given reference, not copied.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

/**
 * 这个是一个播放音乐时需要的参数
 */

public class MusicParams {

    private int typeCode;

    private String[] labels;

    private int sourceCode;

    private int levelCode;

    public MusicParams(int type, int sourceCode, int level, String[] labels) {
        this.typeCode = type;
        this.sourceCode = sourceCode;
        this.levelCode = level;
        this.labels = labels;
    }


    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(int sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public int getLevelCode() {
        return levelCode;
    }
}
