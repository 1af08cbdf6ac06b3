package com.zenlavex.homemate.model.push;

import java.io.Serializable;

/**
 * 门锁普通消息推送（infoType 12、13），例如开锁记录；不弹框，消息页打开门锁记录。
 */
public class InfoPushDoorLockNormal extends InfoPushMsg implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable as long as it is left unchanged.
     */
    private static final long serialVersionUID = -1287043349918526520L;

    /**
     * Runs the base processing first, then sets MainActivity as the notification target and turns
     * off both dialog flags, so these values come last.
     */
    @Override
    public void processData() {
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.device.smartlock.LockRecordActivity");
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(false);
    }
}
