package com.zenlavex.homemate.device.magiccube.keyevent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.view.custom.IrKeyButton;

/**
 * Host of the remote and learn pages: the pages hand it the key that was tapped, a key bound to
 * another device (the TV key of a set-top box) and the device picked to bind.
 */
public interface IrKeyListener {

    /**
     * A key of the remote was tapped: send it (or save it as the action).
     */
    void onKeyClick(IrKeyButton button);

    /**
     * A key whose code belongs to the bound device of kkIr was tapped (null when none is bound).
     */
    void onIrKeyBound(KKIr kkIr, IrKeyButton button);

    /**
     * The user picked the device to bind to the key.
     */
    void onDeviceSelected(Device device);
}
