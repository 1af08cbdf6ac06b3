/*
 * Lists the message categories, each pairing a display-name string resource with the numeric type
 * index used by queries, cache keys and push matching. Each category also carries a selection
 * flag, which starts true only for MESSAGE_ALL.
 */
package com.zenlavex.homemate.message;

import com.smarthome.gynoid.R;

/**
 * 普通消息类型
 */

public enum CommonMessageType {

    /**
     * Index -1 means all types: CommonMessageFragment orders this type by the global sequence and
     * lets any pushed message refresh it.
     */
    MESSAGE_ALL(R.string.message_type_all, -1, true),
    MESSAGE_ALARM(R.string.message_type_alarm, 1, false),
    MESSAGE_SYSTEM(R.string.message_type_system, 2, false),
    MESSAGE_LOW_POWER(R.string.message_type_low_power, 3, false),
    MESSAGE_DEVICE_STATE(R.string.message_type_device_state, 4, false),
    MESSAGE_TIMING_REMIND(R.string.message_type_timing_remind, 5, false),
    MESSAGE_SECURITY(R.string.security_record, 6, false),
    ;
    /**
     * All three fields have public setters, and enum constants exist once per process, so any
     * change is seen by every user of that constant.
     */
    private int messageTypeNameResId;
    private int messageTypeIndex;
    private boolean isMessageTypeSelect;

    CommonMessageType(int messageTypeNameResId, int messageTypeIndex, boolean isMessageTypeSelect) {
        this.messageTypeNameResId = messageTypeNameResId;
        this.messageTypeIndex = messageTypeIndex;
        this.isMessageTypeSelect = isMessageTypeSelect;
    }

    public int getMessageTypeNameResId() {
        return messageTypeNameResId;
    }

    public void setMessageTypeNameResId(int messageTypeNameResId) {
        this.messageTypeNameResId = messageTypeNameResId;
    }

    public int getMessageTypeIndex() {
        return messageTypeIndex;
    }

    public void setMessageTypeIndex(int messageTypeIndex) {
        this.messageTypeIndex = messageTypeIndex;
    }

    public boolean isMessageTypeSelect() {
        return isMessageTypeSelect;
    }

    public void setMessageTypeSelect(boolean messageTypeSelect) {
        isMessageTypeSelect = messageTypeSelect;
    }

    /**
     * Int overload beside the generated valueOf(String); it maps a type index back to its constant
     * and returns null for any other value, such as 0 or 7.
     */
    public static CommonMessageType valueOf(int messageType) {
        CommonMessageType commonMessageType = null;
        switch (messageType) {
            case -1:
                commonMessageType = MESSAGE_ALL;
                break;
            case 1:
                commonMessageType = MESSAGE_ALARM;
                break;
            case 2:
                commonMessageType = MESSAGE_SYSTEM;
                break;
            case 3:
                commonMessageType = MESSAGE_LOW_POWER;
                break;
            case 4:
                commonMessageType = MESSAGE_DEVICE_STATE;
                break;
            case 5:
                commonMessageType = MESSAGE_TIMING_REMIND;
                break;
            case 6:
                commonMessageType = MESSAGE_SECURITY;
                break;
        }
        return commonMessageType;
    }
}
