package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the home screen widgets show, in the "widget" table: scenes (tableName "scene",
 * tableId the scene id, sceneNo) and devices (tableName "device", deviceId, deviceType, status,
 * roomId; position holds the id of the app widget that shows the device). iconId is the index of
 * the item's icon in R.array.widget_icons (WidgetItem.srcId).
 */
public class WidgetItemDao extends BaseDao2 {

    public static final String TABLE_SCENE = "scene";
    public static final String TABLE_DEVICE = "device";

    private final Gson gson = new Gson();

    public WidgetItemDao() {
        this.tableName = "widget";
    }

    /**
     * The scene item of the scene with id sceneId, or null. The table keeps no account column, so
     * the items are those of this installation whoever userName is.
     */
    public WidgetItem selectWidgetItem(String userName, String sceneId) {
        List<WidgetItem> items = query("tableName = ? and tableId = ?", new String[]{TABLE_SCENE, sceneId});
        Logger2.getWidgetLogger().logDebug("selectWidgetItem " + userName + "," + sceneId + ":" + items);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The items of one kind (TABLE_SCENE or TABLE_DEVICE), in the order they were added.
     */
    public List<WidgetItem> listItems(String itemTable) {
        return query("tableName = ? order by widgetId asc", new String[]{itemTable});
    }

    /**
     * The device item of one app widget, or null.
     */
    public WidgetItem findDeviceItem(int appWidgetId) {
        List<WidgetItem> items = query("tableName = ? and position = ?", new String[]{TABLE_DEVICE, String.valueOf(appWidgetId)});
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Shows device on the app widget appWidgetId, in place of what it showed.
     *
     * @param status "0" off, any other number on
     */
    public void saveDeviceItem(int appWidgetId, Device device, String status) {
        ContentValues values = new ContentValues();
        values.put("widgetName", device.getDeviceName());
        values.put("tableName", TABLE_DEVICE);
        values.put("deviceType", String.valueOf(device.getDeviceType()));
        values.put("deviceId", device.getDeviceId());
        values.put("status", status);
        values.put("roomId", device.getRoomId());
        values.put("position", String.valueOf(appWidgetId));
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            getDatabase().delete(tableName, "tableName = ? and position = ?", new String[]{TABLE_DEVICE, String.valueOf(appWidgetId)});
            getDatabase().insert(tableName, null, values);
        }
    }

    /**
     * Removes the device items of app widgets that were deleted from the home screen.
     */
    public void deleteDeviceItems(int[] appWidgetIds) {
        if (appWidgetIds == null) {
            return;
        }
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            for (int appWidgetId : appWidgetIds) {
                getDatabase().delete(tableName, "tableName = ? and position = ?", new String[]{TABLE_DEVICE, String.valueOf(appWidgetId)});
            }
        }
    }

    /**
     * Gives the item widgetId the icon at index srcId of R.array.widget_icons.
     */
    public void updateIcon(String widgetId, int srcId) {
        ContentValues values = new ContentValues();
        values.put("iconId", String.valueOf(srcId));
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            getDatabase().update(tableName, values, "widgetId = ?", new String[]{widgetId});
        }
    }

    private List<WidgetItem> query(String selection, String[] selectionArgs) {
        List<WidgetItem> items = new ArrayList<>();
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            Cursor cursor = null;
            try {
                cursor = getDatabase().rawQuery("select * from " + tableName + " where " + selection, selectionArgs);
                while (moveNext(cursor)) {
                    items.add(toWidgetItem(cursor));
                }
            } catch (Exception e) {
                Logger2.getWidgetLogger().logException(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return items;
    }

    /**
     * WidgetItem is read-only to the app, so the row goes through Gson, which fills the fields
     * named as the columns (iconId as srcId).
     */
    private WidgetItem toWidgetItem(Cursor cursor) {
        JsonObject json = new JsonObject();
        json.addProperty("widgetId", getString(cursor, "widgetId"));
        json.addProperty("widgetName", getString(cursor, "widgetName"));
        json.addProperty("sceneNo", getString(cursor, "sceneNo"));
        json.addProperty("deviceId", getString(cursor, "deviceId"));
        json.addProperty("status", getString(cursor, "status"));
        json.addProperty("roomId", getString(cursor, "roomId"));
        json.addProperty("deviceType", getInt(cursor, "deviceType"));
        json.addProperty("srcId", getInt(cursor, "iconId"));
        return gson.fromJson(json, WidgetItem.class);
    }
}
