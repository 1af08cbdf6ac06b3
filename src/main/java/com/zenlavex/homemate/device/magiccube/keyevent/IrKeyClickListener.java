/*
 * Callback that receives the IrKeyButton that was clicked.
 */
package com.zenlavex.homemate.device.magiccube.keyevent;

import com.zenlavex.homemate.view.custom.IrKeyButton;

public interface IrKeyClickListener {
    void onKeyClick(IrKeyButton view);
}
