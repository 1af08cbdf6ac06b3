/*
 * A bean holding one result code. Unlike the other result types here, it is not Serializable.
 */
package com.zenlavex.homemate.model.voice;

/**
 * 语音控制的结果，由VoiceControlRequest从服务器返回的JSON解析；没有返回内容时只有status（结果码）
 */
public class VoiceControlResult {

    /**
     * 结果码，0为成功
     */
    private int status;

    /**
     * An answer without status leaves 0, which reads as success.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
