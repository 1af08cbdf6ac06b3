/*
 * Declares what the security screen's model must offer: loading the ordered device list, changing
 * a family's arm state, unlocking a device with the account password, and opening related screens
 * or dialogs. Results that come later are delivered through the three nested callback interfaces,
 * not return values.
 */
package com.zenlavex.homemate.security.model;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.Security;

import java.util.ArrayList;
import java.util.List;

public interface SecurityModel {
    void loadSortedDevices(String familyId, List<LocalSecuritySort> sorts, SecurityListCallback callback);
    void armSecurity(Context context, String familyId, int type, int delaySeconds, ArmCallback callback);
    void startDeviceAdd(Context context, Bundle bundle);
    ArrayList<Object> loadSecurityItems(boolean abnormal, String familyId);
    void showNoDeviceDialog(Context context);
    void unlockWithPassword(Context context, String uid, String familyId, String deviceId, TextView tipsTextView, String password, UnlockCallback callback);
    void jumpToDeviceView(Context context, Device device);
    void openFamilyManage(Context context);
    void showUnlockDialog(Context context, String uid, String familyId, String deviceId);

    public interface SecurityListCallback {
        void onSecurityListLoaded(boolean abnormal, ArrayList<Object> items);
    }

    public interface ArmCallback {
        void onSecurityLoaded(Security security);
        void onArmResult(int type, int delaySecond, List<String> mEffectiveDeviceList);
    }

    /**
     * onPasswordError reports that the prompt is locked or its last chance was used.
     * onUnlockResult passes on the device controller's result code.
     */
    public interface UnlockCallback {
        void onPasswordError();
        void onUnlockResult(String uid, String deviceId, int result);
    }
}
