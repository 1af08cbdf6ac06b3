package com.zenlavex.homemate.model.push;

import java.io.Serializable;

/**
 * 节能提醒推送（infoType 22）；不弹框，消息页打开节能提醒设置。
 */
public class InfoPushEnergySavingRemind extends InfoPushMsg implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances readable as long as it is left unchanged.
     */
    private static final long serialVersionUID = -6962081355723817490L;

    /**
     * Runs the base processing first, then sets MainActivity as the notification target and turns
     * off the dialog both after entering the app and inside it, so these values come last.
     */
    @Override
    public void processData() {
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindSettingActivity");
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(false);
    }
}
