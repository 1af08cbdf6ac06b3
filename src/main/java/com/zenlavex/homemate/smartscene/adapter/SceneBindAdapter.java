/*
 * Shows the actions bound to a scene, building on SceneItemAdapter, which supplies the shared
 * fields, and overriding its two hooks. filterItems drops binds whose target no longer exists.
 * bindItem fills one row, choosing the icon and label by bind kind: security, automation control,
 * custom app notification or single device. Each row sends the action area, the delay text and the
 * delete icon to the same click listener, tagging each view with its SceneBind so the listener can
 * tell rows apart.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SceneBindAdapter extends SceneItemAdapter<SceneBind> {

    /**
     * Shared by filterItems and getLinkageName and created on first use by either.
     */
    private LinkageDao linkageDao;

    public SceneBindAdapter(Context context,
                            List<SceneBind> dataList, View.OnClickListener l) {
        super(context, dataList, l);
    }

    @Override
    protected List<SceneBind> filterItems(List<SceneBind> devices) {

        // Returns a new list; the input list is not changed and the order of the kept binds is
        // preserved.
        List<SceneBind> devices2 = new ArrayList<>();

        for (SceneBind sceneBind : devices) {
            String uid = sceneBind.getDeviceId();
            boolean keep = false;
            // A bind is kept outright when its id is a family id, belongs to a device still in the
            // device table, or passes hasType57Uid. The checks stop at the first match.
            if (BindTool.isFamilyDeviceId(uid)) {
                keep = true;// 家居模式
            } else if (deviceDao.getDeviceById(uid) != null) {
                keep = true;// 没有从设备表里删除
            } else if (DeviceTypeHelper.getInstance().hasType57Uid(uid)) {
                keep = true;
            }

            if (keep) {
                devices2.add(sceneBind);
                Logger2.getCommDebugLogger().logDebug("removeDeletedDevices()-" + sceneBind);
            } else {
                // Binds that fail those checks survive only as an automation control whose linkage
                // still exists, or as a custom app notification. Anything else is dropped with a
                // warning log.
                if (BindTool.isAutomationControl((Action) sceneBind)) {
                    if (linkageDao == null) {
                        linkageDao = new LinkageDao();
                    }
                    Linkage linkage = linkageDao.findById(sceneBind.getDeviceId());
                    if (linkage != null) {
                        devices2.add(sceneBind);
                    }
                } else if (BindTool.isCustomNotification((Action) sceneBind)) {//自定义APP通知
                    devices2.add(sceneBind);
                } else {
                    Logger2.getCommDebugLogger().logWarn("removeDeletedDevices()-" + sceneBind + " has been deleted.");
                }
            }
        }

        return devices2;
    }

    @Override
    protected void bindItem(ItemViewHolder viewHolder, SceneBind sceneBind) {
        Device device = DeviceIconUtil.getDeviceById(sceneBind.getDeviceId());
        // Reset on every bind because views are recycled; only the notification branch can show it
        // again.
        viewHolder.notificationAuthText.setVisibility(View.GONE);
        // Default label; the notification branch replaces it with the content string.
        viewHolder.actionDescText.setText(R.string.action);

        if (BindTool.isFamilyBind(sceneBind)) {
            viewHolder.sceneIcon.setImageResource(R.drawable.list_security);
            viewHolder.locationText.setText(context.getString(R.string.main_bottom_tab_security));
        } else if (BindTool.isAutomationControl((Action) sceneBind)) {
            String linkageId = sceneBind.getDeviceId();
            viewHolder.locationText.setText(getLinkageName(linkageId));
            viewHolder.sceneIcon.setImageResource(R.drawable.list_icon_robotization);
        } else if (BindTool.isCustomNotification((Action) sceneBind)) {
            viewHolder.sceneIcon.setImageResource(R.drawable.list_app_notification);
            viewHolder.locationText.setText(R.string.app_notification);
            viewHolder.actionDescText.setText(R.string.content);
            // When the bind has no members of its own, the list stored under its bind id in
            // notificationAuthMap is copied onto the bind, so later binds of the same object find
            // it already set.
            if (CollectionUtils.isEmpty((Collection) sceneBind.getAuthList()) && CollectionUtils.isNotEmpty(notificationAuthMap)) {
                List<NotificationAuth> notificationAuths = notificationAuthMap.get(sceneBind.getSceneBindId());
                if (CollectionUtils.isNotEmpty(notificationAuths)) {
                    sceneBind.setAuthList(notificationAuths);
                }
            }
            // Stays hidden unless the joined member names are non-empty.
            String names2 = BindTool.joinAuthorizedMemberNames(familyMemberMap, sceneBind.getAuthList());
            if (!TextUtils.isEmpty(names2)) {
                viewHolder.notificationAuthText.setVisibility(View.VISIBLE);
                viewHolder.notificationAuthText.setText(names2);
            }
        } else {// 单品设备
            // device may be null here, in which case getDeviceDisplayName returns an empty label.
            viewHolder.sceneIcon.setImageResource(DeviceIconUtil.getDeviceIconRes(device, false));
            viewHolder.locationText.setText(getDeviceDisplayName(device));
        }
        viewHolder.actionLayout.setOnClickListener(clickListener);
        viewHolder.actionLayout.setTag(sceneBind);
        // The stored delay is divided by 10 with integer division before formatting; for example,
        // 55 becomes 5.
        viewHolder.timeText.setText(TimeUtil.formatDelay(context, sceneBind.getDelayTime() / 10));
        viewHolder.timeText.setOnClickListener(clickListener);
        viewHolder.timeText.setTag(sceneBind);
        viewHolder.actionView.setAction(sceneBind);
        Logger2.getCommLogger().logDebug(viewHolder.actionView);
        viewHolder.deleteIcon.setOnClickListener(clickListener);
        viewHolder.deleteIcon.setTag(sceneBind);
    }

    private String getDeviceDisplayName(Device device) {
        if (device == null) {
            return "";
        }
        String deviceDisplayName;
        String deviceId = device.getDeviceId();
        // A cached name wins, and a null cached value is shown as "". Otherwise the three name
        // parts are joined with single spaces, so {"A","B","C"} gives "A B C".
        if (cache.containsKey(deviceId)) {
            deviceDisplayName = cache.get(deviceId);
        } else {
            String[] names = DeviceIconUtil.getDeviceNameParts(familyId, device);
            deviceDisplayName = names[0] + " " + names[1] + " " + names[2];
        }

        return deviceDisplayName == null ? "" : deviceDisplayName;
    }

    /**
     * 查询自动化
     *
     * @param deviceId 自动化的ID
     */
    private String getLinkageName(String deviceId) {
        if (linkageDao == null) {
            linkageDao = new LinkageDao();
        }
        // Returns the linkage's name, or an empty string when no linkage has this id.
        Linkage linkage = linkageDao.findById(deviceId);
        if (linkage != null) {
            return linkage.getLinkageName();
        }
        return "";
    }
}
