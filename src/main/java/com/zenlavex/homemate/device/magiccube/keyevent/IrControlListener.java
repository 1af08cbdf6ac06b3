package com.zenlavex.homemate.device.magiccube.keyevent;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;

/**
 * Remote page shown by a remote control activity: the activity hands it the remote's code
 * library when it is loaded or changed, and the action chosen in action mode.
 */
public interface IrControlListener {

    void onIrDataSelected(IrData irData);

    void onActionSelected(Action action);
}
