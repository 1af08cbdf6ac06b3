/*
 * Defines one customisable row of the timing editor. The host supplies the layouts, callback,
 * action type, timing and device, calls bindView to build the views, then bindAction to show the
 * Action and report changes.
 */
package com.zenlavex.homemate.device.timing.item;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;

/**
 * @Description: 定制化ITEM
 */

public interface TimingItem {
    void bindView(ViewGroup viewGroup);
    void setExtraLayout(LinearLayout linearLayout);
    void setContainer(LinearLayout linearLayout);
    void setActionListener(ActionCallback  cb);
    void setActionType(int type);
    void setTiming(Timing timing);
    void setDevice(Device device);
    void bindAction(Action action);
}
