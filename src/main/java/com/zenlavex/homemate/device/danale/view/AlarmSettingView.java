/*
 * Contract for a screen that shows and changes a device's alarm level, with progress and message
 * feedback.
 */
package com.zenlavex.homemate.device.danale.view;

import com.danale.base.IBaseView;
import com.danale.sdk.device.constant.AlarmLevel;

public interface AlarmSettingView extends IBaseView {

    void showAlarmLevel(AlarmLevel level);

    void updateAlarmLevel(AlarmLevel level);

    void showProgress();

    void hideProgress();

    void showMessage(String msg);

}
