package com.zenlavex.homemate.common.appwidget.app;

import com.zenlavex.homemate.event.ViewEvent;

/**
 * Keeps the device widgets current: a load or change of the devices, their states or groups
 * redraws them (a renamed device shows its new name, a deleted one leaves its widget empty).
 */
public class DeviceWidgetManageService extends WidgetManageService {

    public void onEventMainThread(ViewEvent event) {
        if (isTableChanged(event, "device", "deviceStatus", "deviceGroup", "groupMember")) {
            updateWidgets(event);
        }
    }
}
