package com.zenlavex.homemate.model.push;

import java.io.Serializable;

/**
 * 报警确认推送（infoType 49）：报警已被确认；不弹框，消息页打开安防消息。
 */
public class AlarmConfirmInfoPushMsg extends InfoPushMsg implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable as long as it is left unchanged.
     */
    private static final long serialVersionUID = 8046237915224371127L;

    /**
     * Runs the base processing first, then sets the notification target, the message page and both
     * dialog flags, so these values come last.
     */
    @Override
    public void processData() {
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(false);
    }
}
