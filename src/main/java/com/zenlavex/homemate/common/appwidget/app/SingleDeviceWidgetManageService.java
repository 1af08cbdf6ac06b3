package com.zenlavex.homemate.common.appwidget.app;

import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.dao.WidgetItemDao;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;

/**
 * Keeps the single-device widgets current: a state report (cmd 42) or an on/off-line report of a
 * device that a widget shows redraws the widgets, so the widget shows the device's state now.
 */
public class SingleDeviceWidgetManageService extends WidgetManageService {

    public void onEventMainThread(PropertyReportEvent event) {
        if (isShown(event.getDeviceId())) {
            updateWidgets(event);
        }
    }

    public void onEventMainThread(OOReportEvent event) {
        if (isShown(event.getDeviceId())) {
            updateWidgets(event);
        }
    }

    private static boolean isShown(String deviceId) {
        if (deviceId == null) {
            return false;
        }
        for (WidgetItem item : new WidgetItemDao().listItems(WidgetItemDao.TABLE_DEVICE)) {
            if (deviceId.equals(item.getDeviceId())) {
                return true;
            }
        }
        return false;
    }
}
