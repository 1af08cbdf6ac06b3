/*
 * Picks how a gas alarm push is shown, based on the device type. The type from the push is
 * replaced by the stored type when the device is found locally. Type 129 gets a plain notification
 * and message screen with no dialog. Every other type also shows a sensor dialog inside the app
 * and links to the CO and formalin status screen.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.StringUtil;

public class InfoPushGasAlarm extends CommonInfoPushMsg{

    @Override
    public void processData() {
        super.processData();
        // Starts from the pushed type; if the id is empty or the device is not in DeviceDao, this
        // value decides the branch below.
        int deviceType=getDeviceType();
        String deviceId=getDeviceId();
        if (!StringUtil.isEmpty(deviceId)){
            Device device=DeviceDao.getInstance().getDeviceById(deviceId);
            if (device!=null){
                deviceType=device.getDeviceType();
            }
        }
        // The 129 branch sets no scheme URL and no dialog activity, so those fields keep whatever
        // the parent processing left.
        if (deviceType==129){
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(false);
        }else {
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.message.CommonMessageActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.device.manage.SensorDialogActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(true);
            setMsgSchemeUrl("com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity");
        }

    }

}
