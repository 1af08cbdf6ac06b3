package com.zenlavex.homemate.model.push;

import java.io.Serializable;

/**
 * 摄像头报警推送（infoType 17）。AlarmVibrateUtil把它当作报警消息，播放报警音并震动。
 */
public class InfoPushCameraAlarm extends InfoPushMsg implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable as long as it is left unchanged.
     */
    private static final long serialVersionUID = -2402713457964376614L;

    /**
     * After the base processing, both the notification and the message page point at MainActivity,
     * unlike the other push types, which open a dedicated page.
     */
    @Override
    public void processData() {
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(false);
    }
}
