/*
 * Routes a door lock alarm push to the screens that show it. It runs the parent processing first
 * and then overrides where tapping the notification and the message go. The device id falls back
 * to the one in the payload when the push itself has none. For a device that DeviceTypeHelper
 * reports as type 107, it switches both targets to the smart lock screen and schedules a status
 * check for that device in the current family.
 */
package com.zenlavex.homemate.model.push;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.ble.record.DeviceStatusChecker;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;

public class InfoPushDoorLockAlarm extends InfoPushPropertyReportInfo {
    @Override
    public void processData() {
        // Called first so the values set below replace whatever the parent set.
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(true);
        String deviceId=getDeviceId();
        PayloadData payloadData=getPayloadData();
        String schemeUrl = "com.zenlavex.homemate.device.smartlock.LockRecordActivity";
        // The payload id is written back with setDeviceId, so later readers of getDeviceId see the
        // resolved value.
        if (TextUtils.isEmpty(deviceId)&&payloadData!=null){
            deviceId=payloadData.getDeviceId();
            setDeviceId(deviceId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            Device device = DeviceDao.getInstance().getDeviceById(deviceId);
            if (DeviceTypeHelper.isType107Device(device)) {
                schemeUrl = "com.zenlavex.homemate.device.smartlock.SmartLockActivity";
                setMsgActivityUrl("com.zenlavex.homemate.device.smartlock.SmartLockActivity");
                DeviceStatusChecker.getInstance().scheduleStatusCheck(FamilyManager.getCurrentFamilyId(), device);
            }
        }
        // Set last, so it holds LockRecordActivity unless the type-107 branch replaced it.
        setMsgSchemeUrl(schemeUrl);
    }
}
