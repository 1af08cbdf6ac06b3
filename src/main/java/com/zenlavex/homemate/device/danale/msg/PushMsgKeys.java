/*
 * Shared string constants used as keys and load-type markers by the alarm message screens; they
 * hold no state and are only read.
 */
package com.zenlavex.homemate.device.danale.msg;

public class PushMsgKeys {

    /**
     * 初次加载
     */
    public final static String loadTypeInit = "load_type_init";

    /**
     * 后续加载
     */
    public final static String loadTypeMore = "load_type_more";

    public final static String cloudVideoDateKey = "cloud_video_date_key";

    public final static String formatPushMsgListKey = "FORMAT_PUSHMSG_LIST_KEY";

    public final static String pushMsgKey = "pushmsg_key";
}
