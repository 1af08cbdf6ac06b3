/*
 * Serializable holder that pairs a push message with a creation date string, with equality and
 * hashing based on the push id alone.
 */
package com.zenlavex.homemate.device.danale;

import com.danale.sdk.platform.entity.v3.PushMsg;

import java.io.Serializable;

public class FormatPushMsg implements Serializable{
    private PushMsg pushMsg;
    private String createDate;

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public boolean equals(Object o) {
        if(o==null){
            return false;
        }
        if(o instanceof FormatPushMsg){
            FormatPushMsg pushMsg1=(FormatPushMsg)o;
            // Two holders are equal when their push ids are equal, whatever their dates, so lists
            // and hash sets treat copies of one push as duplicates.
            return pushMsg1.getPushMsg().getPushId().equals(this.pushMsg.getPushId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the push id; with no message it falls back to the object's
        // identity hash.
        if(pushMsg!=null){
            return this.pushMsg.getPushId().hashCode();
        }
        return super.hashCode();
    }
}
