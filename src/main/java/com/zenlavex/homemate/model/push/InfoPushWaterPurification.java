package com.zenlavex.homemate.model.push;

import java.io.Serializable;

/**
 * 净水器消息推送（infoType 42、43）；不弹框，消息页为通用消息列表。
 */
public class InfoPushWaterPurification extends InfoPushMsg implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable as long as it is left unchanged.
     */
    private static final long serialVersionUID = 6519904387021357751L;

    /**
     * Runs the base processing first, then sets MainActivity as the notification target and turns
     * off both dialog flags, so these values come last.
     */
    @Override
    public void processData() {
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(false);
    }
}
