/*
 * Lists the output actions of an automation, drops outputs whose target no longer exists, and
 * draws each remaining output according to its kind. The base adapter calls filterItems from its
 * constructor and from setItems, and getView then calls bindItem for each row. Both methods test
 * the command in the same order: scene control, automation control, security command, then
 * device-backed or custom-notification outputs. The scene and linkage DAOs are created lazily and
 * reused.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.data.ControlCommands;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.smartscene.manager.ActionTypeChecker;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 联动执行动作列表适配器
 */
public class LinkageOutputAdapter extends SceneItemAdapter<LinkageOutput> {

    /**
     * This field has no initializer, and that matters: filterItems runs inside the superclass
     * constructor before this class's initializers, so an initializer here would overwrite the DAO
     * created during that first pass.
     */
    private SceneDao2 sceneDao;
    private LinkageDao linkageDao;

    public LinkageOutputAdapter(Context context, List<LinkageOutput> list, View.OnClickListener listener) {
        super(context, list, listener);
    }

    /**
     * Returns the filtered list itself rather than a copy, so changes the caller makes show up in
     * the adapter.
     */
    public List<LinkageOutput> getOutputs() {
        return items;
    }

    @Override
    protected List<LinkageOutput> filterItems(List<LinkageOutput> list) {
        // Builds a new list, so the caller's list is never modified; entries whose scene,
        // automation or device is gone are simply not copied.
        List<LinkageOutput> outputs = new ArrayList<LinkageOutput>();
        for (LinkageOutput linkageOutput : list) {
            final String deviceId = linkageOutput.getDeviceId();
            // A scene output is kept only while findActiveScene still returns a scene for the
            // stored id.
            if ("scene control".equals(linkageOutput.getCommand())) {
                if (sceneDao == null) {
                    sceneDao = new SceneDao2();
                }
                // 如果场景已删除，则剔除掉
                if (sceneDao.findActiveScene(linkageOutput.getDeviceId()) != null) {
                    outputs.add(linkageOutput);
                    Logger2.getCommDebugLogger().logDebug((Object) ("removeDeletedDevices()-" + linkageOutput));
                }
            } else if ("automation control".equals(linkageOutput.getCommand())) {
                // An automation output is kept only while LinkageDao still finds the linkage by
                // the stored id.
                if (linkageDao == null) {
                    linkageDao = new LinkageDao();
                }
                //如果自动化已删除，则剔除掉
                if (linkageDao.findById(linkageOutput.getDeviceId()) != null) {
                    outputs.add(linkageOutput);
                }
            } else if (ControlCommands.isSecurityCommand(linkageOutput.getCommand())) {
                //安防控制
                outputs.add(linkageOutput);
            } else if (deviceDao.getDeviceById(deviceId) != null || DeviceTypeHelper.getInstance().hasType57Uid(deviceId)) {
                // Security commands were already kept above with no lookup. Any other output needs
                // its device in DeviceDao or a uid that passes DeviceTypeHelper's hasType57Uid
                // check.
                outputs.add(linkageOutput);
                Logger2.getCommDebugLogger().logDebug((Object) ("removeDeletedDevices()-" + linkageOutput));
            } else {
                // This line is only reached when no device matches. A custom notification is kept
                // here; every other unmatched output is logged as deleted and dropped.
                if (BindTool.isCustomNotification(linkageOutput)) {
                    outputs.add(linkageOutput);
                } else {
                    Logger2.getCommDebugLogger().logWarn("removeDeletedDevices()-" + linkageOutput + " has been deleted.");
                }
            }
        }
        return outputs;
    }

    /**
     * Row views are recycled, so state set for one kind of output can carry over into a row of
     * another kind unless it is reset. For that reason notificationAuthText is hidden up front.
     */
    @Override
    protected void bindItem(ItemViewHolder itemViewHolder, LinkageOutput linkageOutput) {
        final String uid = linkageOutput.getUid();
        final String deviceId = linkageOutput.getDeviceId();
        // The delete, time and action views share one click listener and carry the output as their
        // tag, so the listener can read the output from the view it receives.
        itemViewHolder.deleteIcon.setOnClickListener(clickListener);
        itemViewHolder.deleteIcon.setTag(linkageOutput);
        int delayTime = linkageOutput.getDelayTime();
        // Integer division drops the remainder: a stored delay of 55 becomes 5 before TimeUtil
        // formats it.
        int mDelayTime = delayTime / 10;
        String time = TimeUtil.getDelayTimeText(context, mDelayTime);
        itemViewHolder.timeText.setText(time);
        itemViewHolder.timeText.setOnClickListener(clickListener);
        itemViewHolder.timeText.setTag(linkageOutput);
        itemViewHolder.actionView.setAction(linkageOutput);
        itemViewHolder.actionLayout.setOnClickListener(clickListener);
        itemViewHolder.actionLayout.setTag(linkageOutput);
        itemViewHolder.notificationAuthText.setVisibility(View.GONE);
        String notificationAuthMembers;
        String text;
        if ("scene control".equals(linkageOutput.getCommand())) {            //场景
            // A deleted scene yields null. That gives an empty name, and because setImageResource
            // is skipped, the icon the recycled view already shows stays in place.
            Scene scene = findScene(linkageOutput.getDeviceId());
            String sceneName = sceneNameOf(scene);
            itemViewHolder.locationText.setText(sceneName);
            // Scene actions cannot be edited from this row: the action layout is not clickable and
            // the action view is disabled.
            itemViewHolder.actionLayout.setClickable(false);
            if (scene != null) {
                itemViewHolder.sceneIcon.setImageResource(SceneIconMapper.getSceneIconByState(scene.getOnOffFlag(), scene.getPic()));
            }
            itemViewHolder.actionView.setDisable();
        } else if ("automation control".equals(linkageOutput.getCommand())) {
            //自动化
            String automationName = getAutomationName(linkageOutput.getDeviceId());
            // The automation name is read through getAutomationName; a deleted linkage shows an
            // empty name.
            itemViewHolder.locationText.setText(automationName);
            itemViewHolder.actionLayout.setClickable(true);
            itemViewHolder.sceneIcon.setImageResource(R.drawable.list_icon_robotization);
            itemViewHolder.actionView.setActionTextColor(ContextCompat.getColor(context, R.color.title_color), true);
        } else if (ControlCommands.isSecurityCommand(linkageOutput.getCommand())) {
            //安防
            itemViewHolder.locationText.setText(context.getString(R.string.main_bottom_tab_security));
            itemViewHolder.actionLayout.setClickable(true);
            itemViewHolder.sceneIcon.setImageResource(R.drawable.list_security);
            itemViewHolder.actionView.setActionTextColor(ContextCompat.getColor(context, R.color.title_color), true);
        } else if (BindTool.isCustomNotification(linkageOutput)) {
            //自定义通知
            itemViewHolder.sceneIcon.setImageResource(R.drawable.list_app_notification);
            itemViewHolder.locationText.setText(R.string.app_notification);
            itemViewHolder.actionDescText.setText(R.string.content);
            itemViewHolder.actionView.setActionTextColor(ContextCompat.getColor(context, R.color.title_color), true);
            // The output borrows an authorisation list from notificationAuthMap, looked up by
            // linkageOutputId, only when it has none of its own. The borrowed list is stored on
            // the output, so later binds skip the lookup.
            if (CollectionUtils.isEmpty((Collection) linkageOutput.getAuthList())
                    && CollectionUtils.isNotEmpty(notificationAuthMap)) {
                List<NotificationAuth> authList = notificationAuthMap.get(linkageOutput.getLinkageOutputId());
                if (CollectionUtils.isNotEmpty(authList)) {
                    linkageOutput.setAuthList(authList);
                }
            }
            // Member names come from familyMemberMap, which setFamilyMembers fills; the label
            // stays hidden when the joined text is empty.
            notificationAuthMembers = BindTool.joinAuthorizedMemberNames(familyMemberMap, linkageOutput.getAuthList());
            if (!TextUtils.isEmpty(notificationAuthMembers)) {
                itemViewHolder.notificationAuthText.setVisibility(View.VISIBLE);
                itemViewHolder.notificationAuthText.setText(notificationAuthMembers);
            }
        } else {
            // TTS playback and song control outputs get fixed labels and icons; any other output
            // is labelled from its device's location.
            if (ActionTypeChecker.isTtsPlayAction(linkageOutput)) {
                itemViewHolder.locationText.setText(R.string.voice_announcements_action);
                itemViewHolder.sceneIcon.setImageResource(R.drawable.icon_voice);
                itemViewHolder.actionDescText.setText(R.string.content);
            } else if (ActionTypeChecker.isSongControlAction(linkageOutput)) {
                itemViewHolder.locationText.setText(R.string.action_play_music);
                itemViewHolder.sceneIcon.setImageResource(R.drawable.icon_action_music);
            } else {
                //其他类型控件
                Device device = DeviceIconUtil.getDevice(deviceId);
                text = getDeviceLabel(uid, device);
                itemViewHolder.locationText.setText(text);
                //获取设备的图标
                int rsourceId = DeviceIconUtil.getDeviceIcon(device, false);
                itemViewHolder.sceneIcon.setImageResource(rsourceId);
            }
            itemViewHolder.actionLayout.setClickable(true);
            itemViewHolder.actionView.setActionTextColor(ContextCompat.getColor(context, R.color.title_color), true);
        }
    }

    /**
     * Looks up the key uid_deviceId in the shared cache. On a miss it joins the first three
     * location parts with single spaces, so parts A, B and C become "A B C". The location array
     * must hold at least three entries, or the indexing throws.
     */
    private String getDeviceLabel(String uid, Device device) {
        if (device == null) {
            return "";
        }
        String key = buildKey(uid, device.getDeviceId());
        String deviceLabel;
        //从缓存中获取设备名称
        if (cache.containsKey(key)) {
            deviceLabel = cache.get(key);
        } else {
            String[] location = DeviceIconUtil.getDeviceLocation(familyId, device);
            deviceLabel = location[0] + " " + location[1] + " " + location[2];
        }
        if (deviceLabel == null) {
            return "";
        }
        return deviceLabel;
    }

    private Scene findScene(String deviceId) {
        if (sceneDao == null) {
            sceneDao = new SceneDao2();
        }
        return sceneDao.findActiveScene(deviceId);
    }

    private String sceneNameOf(Scene scene) {
        return scene != null ? scene.getSceneName() : "";
    }

    /**
     * @param linkageId 联动ID
     * @return String 根据Id获取自动化的名称
     */
    private String getAutomationName(String linkageId) {
        // Creates a new LinkageDao on each call rather than using the lazy field, and returns an
        // empty string when the id matches no linkage.
        String linkageName = "";
        LinkageDao linkageDao = new LinkageDao();
        Linkage linkage = linkageDao.findById(linkageId);
        if (linkage != null) {
            linkageName = linkage.getLinkageName();
        }
        return linkageName;
    }

    /**
     * Joins the two values with an underscore, so uid u1 and device d9 give the key u1_d9.
     */
    private String buildKey(String uid, String deviceId) {
        return uid + '_' + deviceId;
    }

}
