/*
 * Handles a push about a security timing. After the base routing, it reads timingId, order and
 * userId from the message JSON, sends both the notification and the message to the main screen
 * with dialogs off, and names the security fragment as the tab to switch to. When the JSON does
 * not parse, only the base routing is kept.
 */
package com.zenlavex.homemate.model.push;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoPushSecurityTiming extends InfoPushMsg implements Serializable {
    public static final transient String TIMING_ID = "timingId";
    public static final transient String ORDER = "order";
    private static final long serialVersionUID = -7256097427163123263L;
    private String timingId;

    private String order;
    /**
     * Hides the parent's userId field. The overridden getter and setter use this field, so
     * setPushMsg fills it, while a value passed to the parent constructor, and the parent's
     * toString, use the parent's field.
     */
    private String userId;

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        if (jsonObject != null) {
            // optString returns an empty string for a missing key, so absent keys give empty
            // values, not null.
            setTimingId(jsonObject.optString(TIMING_ID));
            setOrder(jsonObject.optString(ORDER));
            setUserId(jsonObject.optString(USERID));
            // These targets replace the ones super.processData chose, but only when the JSON
            // parsed.
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(false);
            setSwitchTabFragmentUrl("com.zenlavex.homemate.security.SecurityFragment");
        }
    }
}
