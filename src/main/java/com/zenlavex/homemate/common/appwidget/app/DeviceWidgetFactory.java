/*
 * Supplies the rows of a device app widget's collection view. setWidgetItems replaces the item
 * list, getCount reports its size, and getViewAt fills one row from one WidgetItem. getViewAt
 * looks up either a device group or a plain device to choose the icon, and it attaches a fill-in
 * intent that carries the device id and the position. One RemoteViews instance, created in
 * onCreate or on demand in getViewAt, is refilled for every position. A position outside the list
 * gets the empty-grid loading layout instead.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备小插件列表的适配器
 */
public class DeviceWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    /**
     * The factory's own list of items: setWidgetItems copies entries into it rather than keeping
     * the caller's list, and onDestroy empties it.
     */
    private List<WidgetItem> widgetItems;
    /**
     * One row view shared by every position, so each build must overwrite the name, the icon and
     * the click intent that an earlier row left behind.
     */
    private RemoteViews remoteViews;
    /**
     * Position and time of the last row built, used to skip rebuilding on repeated requests; -1
     * means no row has been built yet.
     */
    private int lastPosition = -1;
    private long lastGetViewTime;

    public DeviceWidgetFactory(Context context) {
        this.context = context;
        widgetItems = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        Logger2.getWidgetLogger().logDebug("onCreate" + this);
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.device_widget_layout_item);
        }


    }

    @Override
    public void onDataSetChanged() {
        Logger2.getWidgetLogger().logDebug("onDataSetChanged" + this);

    }

    @Override
    public void onDestroy() {
        widgetItems.clear();
        Logger2.getWidgetLogger().logError("onDestroy" + this);
    }

    @Override
    public int getCount() {
        Logger2.getWidgetLogger().logDebug("getCount:" + widgetItems.size() + " deviceWidgetList:" + widgetItems);
        return widgetItems.size();
    }

    /**
     * 重置列表数据
     */
    public void setWidgetItems(List<WidgetItem> data) {
        Logger2.getWidgetLogger().logDebug("resetListData:" + (data != null ? data.size() : 0) + " deviceWidgetList:" + data);
        widgetItems.clear();
        // Null or empty input leaves the list empty, so getCount then returns 0.
        if (data != null && data.size() > 0) {
            widgetItems.addAll(data);
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Logger2.getWidgetLogger().logDebug("position:" + position + this);
        if (position >= 0 && position < widgetItems.size()) {
            // A second request for the same position within 50 ms returns the shared view as last
            // filled. For example, a request at t=1000 and another at t=1030 skip the rebuild, and
            // the timestamp stays at 1000.
            if (lastPosition == position && System.currentTimeMillis() - lastGetViewTime < 50) {
                return remoteViews;
            }
            lastPosition = position;
            lastGetViewTime = System.currentTimeMillis();
            WidgetItem widgetItem = widgetItems.get(position);
            if (widgetItem == null) {
                return null;
            }
            if (remoteViews == null) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.device_widget_layout_item);
            }
            int deviceType = widgetItem.getDeviceType();
            // A device type of -2 marks the item as a device group, which is read from
            // DeviceGroupDao instead of DeviceDao.
            boolean isGroupDevice = deviceType == -2;//是否是组
            Device device;
            DeviceStatus deviceStatus = new DeviceStatus();
            if (isGroupDevice) {
                //组
                device = GroupDevices.createGroupDevice(DeviceGroupDao.getInstance().getGroup(widgetItem.getDeviceId()));
                deviceStatus = GroupDevices.buildGroupStatus(widgetItem.getDeviceId());
            } else {
                //正常设备
                device = DeviceDao.getInstance().getDeviceById(widgetItem.getDeviceId());
            }
            Logger2.getWidgetLogger().logDebug("设备名称：" + widgetItem.getWidgetName());
            remoteViews.setTextViewText(R.id.name, widgetItem.getWidgetName());
            int iconId = com.danale.sdk.R.id.icon;
            //默认当作关处理
            boolean isOpen = false;
            if (isGroupDevice) {
                // A group counts as on when value1 of its built group status is non-zero. A plain
                // device parses its stored status string as an integer, so "0" means off and "1"
                // or any other integer means on.
                isOpen = deviceStatus.getValue1() != 0;
            } else {
                isOpen = Integer.parseInt(widgetItem.getStatus()) != 0;
            }
            // The third argument is the off flag, which is why isOpen is negated here.
            int deviceIconResId = DeviceIconUtil.getDeviceIconResId(device, false, !isOpen);
            remoteViews.setImageViewResource(iconId, deviceIconResId);

            //创建点击事件
            final Intent fillIntent = new Intent();
            final String EXTRA_ITEM = "deviceId";
            final String EXTRA_ITEM_POSITION = "position";

            fillIntent.putExtra(EXTRA_ITEM, widgetItem.getDeviceId());
            fillIntent.putExtra(EXTRA_ITEM_POSITION, position);
            //设置点击事件
            remoteViews.setOnClickFillInIntent(R.id.item_root_layout, fillIntent);
            return remoteViews;
        }
        // Positions outside the list get a fresh empty-grid layout rather than the shared row
        // view.
        return getLoadingView();
    }

    @Override
    public RemoteViews getLoadingView() {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.widget_empty_grid_view);
        return remoteView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, and hasStableIds is false, so the host does not treat an id as
        // the same item after the data changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
