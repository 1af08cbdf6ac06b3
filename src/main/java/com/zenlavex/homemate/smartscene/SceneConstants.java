/*
 * Holds shared constants for the scene screens: state codes for precondition devices, device type
 * strings, key strings and executive action type codes. It also has one helper that turns an
 * execution status code into a localized failure message. The helper needs a Context only to read
 * string resources, and it logs every status it receives.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

public class SceneConstants {
    /**
     * 前置条件设备状态类型：开
     */
    public static final int TYPE_STATE_ON = 1;
    /**
     * 前置条件设备状态类型：关
     */
    public static final int TYPE_STATE_OFF = 2;
    /**
     * 前置条件设备状态类型：定时
     */
    public static final int TYPE_STATE_TIMED = 3;
    /**
     * 窗帘
     */
    public static final String CURTAIN_DEVICE_TYPE = "curtain";
    /**
     * 空调
     */
    public static final String AIR_CONDITION_TYPE = "airCondition";
    /**
     * 电视
     */
    public static final String TV_DEVICE_TYPE = "tvDevice";
    /**
     * 音频设备
     */
    public static final String AUDIO_DEVICE_TYPE = "audioDevice";
    /**
     * 是否添加了子设备
     */
    public static final String HAD_SUB_DEVICE_KEY = "hadSubDeviceKey";
    public static final String ILLUSION_LAMP_DEVICE_KEY = "illusionLampDeviceKey";
    /**
     * 前置条件 类型
     */
    public static final String PRESUPPOSITION_TYPE_KEY = "SCENE_PRESUPPOSITION_TYPE_KEY";
    /**
     * 前置条件设备
     */
    public static final String PRESUPPOSITION_DEVICES_KEY = "SCENE_PRESUPPOSITION_DEVICES_KEY";
    /**
     * 执行的操作，key
     */
    public static final String EXECUTIVE_ACTION_KEY = "executive_action_key";

    /**
     * Sits beside the device action type (1) and the delay action type (3) defined below.
     */
    public static final int EXECUTIVE_ACTION_TYPE_NONE = 0;
    /**
     * 执行的操作
     */
    public static final int EXECUTIVE_ACTION_TYPE_DEVICE = 1;
    /**
     * 延时
     */
    public static final int EXECUTIVE_ACTION_TYPE_DELAY = 0x3;
    /**
     * 执行的操作 类型，key
     */
    public static final String EXECUTIVE_ACTION_CLS_KEY = "executive_action_CLS_KEY";
    /**
     * 文字内容Key
     */
    public static final String TEXT_CONTENT_KEY = "textContent";
    /**
     * 删除文字内容Key
     */
    public static final String DELETE_TEXT_CONTENT_KEY = "deleteTextContent";
    /**
     * 添加文字内容Key
     */
    public static final String ADD_TEXT_CONTENT_KEY = "addTextContent";

    /**
     * Returns an empty string, never null, for any status not listed, so callers can test with
     * isEmpty before showing the text. The Context must be non-null because every listed case
     * reads a string resource from it.
     */
    public static String getFailDescription(Context context, int executeStatus) {
        Logger2.getSceneLogger().logInfo((Object) ("[getFailDescription] the status is :" + executeStatus));
        String description = "";
        switch (executeStatus) {
            // Statuses 1 and 73 fall through to the same device timeout message.
            case 1:
            case 73:
                description = context.getString(R.string.scene_linkage_device_timeout);
                break;
            case 8:
                description = context.getString(R.string.scene_linkage_hub_offline);
                break;
            // Status 10373 returns the same hub offline text as status 8.
            case 10373:
                description = context.getString(R.string.scene_linkage_hub_offline);
                break;
            case 29:
                description = context.getString(R.string.scene_linkage_device_offline);
                break;
            case 137:
                description = context.getString(R.string.scene_linkage_exceed_32_scene);
                break;
            // Any other status, including 0 or a negative value, leaves the description empty.
            default:
                break;
        }
        return description;
    }
}
