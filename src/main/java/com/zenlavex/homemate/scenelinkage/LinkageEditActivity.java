package com.zenlavex.homemate.scenelinkage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.api.SceneLinkageApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.data.ControlCommands;
import com.zenlavex.homemate.device.bind.SelectNotificationActivity;
import com.zenlavex.homemate.device.bind.SelectSecurityActivity;
import com.zenlavex.homemate.model.DeleteLinkageRequest;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationHelper;
import com.zenlavex.homemate.smartscene.adapter.LinkageOutputAdapter;
import com.zenlavex.homemate.smartscene.manager.AddActionItem;
import com.zenlavex.homemate.smartscene.manager.AddActionPopup;
import com.zenlavex.homemate.smartscene.manager.LinkageManager;
import com.zenlavex.homemate.smartscene.manager.SelectLinkageConditionActivity;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ItemIdUtil;
import com.zenlavex.homemate.util.LinkageConditionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.AutoConditionView;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a linkage (automation): its name, its conditions (picked in
 * SelectLinkageConditionActivity, each shown as an AutoConditionView with its device, state or
 * time), its actions (listed by LinkageOutputAdapter) and deleting it. Extra "linkage": the Linkage
 * to edit; none to create one.
 * <p>
 * A device's action is chosen on the screen that ActivityUtil routes it to (bind type 3, a
 * linkage) and comes back with its order and values; the add-action popup also offers the
 * family's scenes, a security mode (SelectSecurityActivity) and an app notification
 * (SelectNotificationActivity). A row opens its action again, its delete icon takes it off. Saving
 * compares the edited lists with the stored ones and hands the changes to LinkageBinder.bindLinkage
 * (added when the id is empty, else set).
 */
public class LinkageEditActivity extends BaseActivity implements AddActionPopup.OnActionItemClickListener,
        AdapterView.OnItemClickListener {
    private static final int REQUEST_CONDITION = 1;
    private static final int REQUEST_ACTION = 2;
    private static final int REQUEST_SECURITY = 3;
    private static final int REQUEST_NOTIFICATION = 4;
    /**
     * The bind type the action screens take for a linkage output.
     */
    private static final int BIND_ACTION_TYPE_LINKAGE = 3;

    private Linkage linkage;
    private LinkageManager linkageManager;
    private EditText nameEdit;
    private LinearLayout conditionsLayout;
    private LinkageOutputAdapter outputAdapter;
    private List<Device> actionDevices = new ArrayList<>();
    private List<Scene> scenes = new ArrayList<>();
    /**
     * The popup's device items, in the order of actionDevices.
     */
    private List<AddActionItem> deviceActionItems = new ArrayList<>();
    private AddActionPopup addActionPopup;
    private DeleteLinkageRequest deleteLinkageRequest;
    /**
     * The device whose action screen is open, and the output being edited (null for a new one).
     */
    private Device actionDevice;
    private LinkageOutput editingOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkage = (Linkage) getIntent().getSerializableExtra("linkage");
        actionDevices = SceneLinkageApi.getSceneDevices(familyId);
        scenes = new SceneDao2().listScenesByFlags(familyId, true, false);
        initViews();
        // The manager loads the stored outputs and conditions of an edited linkage, and hands
        // every change to onOutputsChanged / onConditionsChanged.
        linkageManager = new LinkageManager(mAppContext, linkage) {
            @Override
            protected void onBindResultChanged(int resultCode, LinkageBindResult result) {
                // The result is shown once, through onBindStateChanged.
            }

            @Override
            protected void onOutputsChanged(List<LinkageOutput> outputs) {
                showOutputs(outputs);
            }

            @Override
            protected void onConditionsChanged(List<LinkageCondition> conditions) {
                showConditions(conditions);
            }

            @Override
            protected void onBindStateChanged(int resultCode, List<SceneBindInfo> statusList, List<String> exitList,
                                              LinkageBindResult result) {
                dismissDialog();
                if (resultCode == 0) {
                    finish();
                } else {
                    ToastUtil.showErrorCode(resultCode);
                }
            }

            @Override
            public void onBindResult(String mainDeviceId, int bindType) {
                // Results of the linkage's binding arrive through onBindStateChanged.
            }

            @Override
            public void onLinkageBindResult(String mainDeviceId, boolean success, int mainDeviceType,
                                            List<LinkageOutput> bindLinkages, List<BindFail> validBindFails) {
                // Results of the linkage's binding arrive through onBindStateChanged.
            }
        };
        showOutputs(linkageManager.getOutputs());
        showConditions(linkageManager.getConditions());
    }

    private void initViews() {
        setContentView(R.layout.activity_linkage_edit);
        nameEdit = (EditText) findViewById(R.id.et_linkage_name);
        conditionsLayout = (LinearLayout) findViewById(R.id.ll_linkage_conditions);
        findViewById(R.id.tv_add_condition).setOnClickListener(this);
        findViewById(R.id.tv_add_action).setOnClickListener(this);
        View deleteView = findViewById(R.id.tv_delete_linkage);
        deleteView.setOnClickListener(this);
        if (linkage != null) {
            nameEdit.setText(linkage.getLinkageName());
            deleteView.setVisibility(View.VISIBLE);
        }
        ListView outputList = (ListView) findViewById(R.id.lv_linkage_output);
        outputAdapter = new LinkageOutputAdapter(this, new ArrayList<LinkageOutput>(), this);
        outputList.setAdapter(outputAdapter);
        outputList.setOnItemClickListener(this);
    }

    private void showOutputs(List<LinkageOutput> outputs) {
        // Also called from the manager's constructor, before the views of a reloaded screen.
        if (outputAdapter != null) {
            outputAdapter.setItems(outputs != null ? new ArrayList<>(outputs) : new ArrayList<LinkageOutput>());
        }
    }

    /**
     * One row a condition the editor shows (the default time and delay conditions are left out):
     * its kind and, for a device, the device and its state, for a time, the time and its days.
     */
    private void showConditions(List<LinkageCondition> conditions) {
        if (conditionsLayout == null) {
            return;
        }
        conditionsLayout.removeAllViews();
        for (LinkageCondition condition : LinkageConditionHelper.filterSupportedConditions(conditions)) {
            AutoConditionView conditionView = new AutoConditionView(this);
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            int code = LinkageConditionHelper.getConditionCode(condition);
            int value = device != null ? LinkageConditionHelper.getConditionValue(condition, device) : code;
            int iconRes = LinkageConditionUtil.getConditionIcon(value, true, device);
            if (iconRes != 0) {
                conditionView.setConditionImage(getResources().getDrawable(iconRes));
            }
            int nameRes = LinkageConditionUtil.getConditionNameRes(value);
            conditionView.setConditionTypeText(nameRes != 0 ? getString(nameRes) : "");
            if (device != null) {
                conditionView.setRoomText(device.getDeviceName());
            } else {
                conditionView.hideRoomView();
            }
            String time = LinkageConditionUtil.getConditionTimeText(this, condition);
            if (!TextUtils.isEmpty(time)) {
                conditionView.setTimeText(time);
                conditionView.setWeekText(WeekRepeatUtil.getRepeatTextNew(this,
                        LinkageConditionUtil.getConditionTimeCode(condition)));
            }
            conditionView.setLinkageCondition(condition);
            conditionView.setConditionType(code);
            conditionView.setClickListener(this);
            conditionsLayout.addView(conditionView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        Object tag = v.getTag();
        if (id == R.id.tv_add_condition || id == R.id.ll_auto_condition_root) {
            openSelectCondition();
        } else if (id == R.id.tv_add_action) {
            showAddActions();
        } else if (id == R.id.tv_delete_linkage) {
            deleteLinkage();
        } else if (id == R.id.ivDelete && tag instanceof LinkageOutput) {
            // toggleOutput takes the matching output off the working list.
            linkageManager.toggleOutput((LinkageOutput) tag);
        } else if (id == R.id.linearAction && tag instanceof LinkageOutput) {
            editOutput((LinkageOutput) tag);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof LinkageOutput) {
            editOutput((LinkageOutput) item);
        }
    }

    @Override
    public void onBarRightClick(View v) {
        save();
    }

    private void openSelectCondition() {
        Intent intent = new Intent(this, SelectLinkageConditionActivity.class);
        intent.putExtra("linkageConditions", (Serializable) new ArrayList<>(linkageManager.getConditions()));
        if (linkage != null) {
            intent.putExtra("condition_relation", linkage.getConditionRelation());
        }
        startActivityForResult(intent, REQUEST_CONDITION);
    }

    /**
     * Opens the screen that chose the output again; a scene's output is shown as it is.
     */
    private void editOutput(LinkageOutput output) {
        editingOutput = output;
        if (ControlCommands.isSecurityCommand(output.getCommand())) {
            openSecurity();
        } else if (BindTool.isCustomNotification(output)) {
            openNotification(output);
        } else {
            Device device = DeviceDao.getInstance().getDeviceById(output.getDeviceId());
            if (device != null) {
                openDeviceAction(device, output);
            }
        }
    }

    /**
     * The popup lists the devices that linkages can control, the family's scenes, the security
     * modes and an app notification.
     */
    private void showAddActions() {
        List<AddActionItem> items = new ArrayList<>();
        items.add(new AddActionItem(AddActionItem.TYPE_CATEGORY, getString(R.string.device), 0, false));
        deviceActionItems = new ArrayList<>();
        for (int i = 0; i < actionDevices.size(); i++) {
            Device device = actionDevices.get(i);
            AddActionItem deviceItem = new AddActionItem(AddActionItem.TYPE_ACTION, device.getDeviceName(),
                    DeviceIconUtil.getDeviceIconRes(device, false), i < actionDevices.size() - 1);
            deviceActionItems.add(deviceItem);
            items.add(deviceItem);
        }
        if (!scenes.isEmpty()) {
            items.add(new AddActionItem(AddActionItem.TYPE_CATEGORY, getString(R.string.scene), 0, false));
            for (int i = 0; i < scenes.size(); i++) {
                items.add(new AddActionItem(AddActionItem.TYPE_ACTION, scenes.get(i).getSceneName(),
                        R.drawable.linkage_list_scene, i < scenes.size() - 1));
            }
        }
        items.add(new AddActionItem(AddActionItem.TYPE_CATEGORY, getString(R.string.main_bottom_tab_security), 0, false));
        items.add(new AddActionItem(AddActionItem.TYPE_ACTION, getString(R.string.main_bottom_tab_security), R.drawable.list_security, false));
        items.add(new AddActionItem(AddActionItem.TYPE_CATEGORY, getString(R.string.app_notification), 0, false));
        items.add(new AddActionItem(AddActionItem.TYPE_ACTION, getString(R.string.app_notification), R.drawable.list_app_notification, false));
        if (addActionPopup == null) {
            addActionPopup = new AddActionPopup(this, this);
        }
        addActionPopup.showActionList(items);
    }

    @Override
    public void onActionItemClick(AddActionItem item) {
        if (addActionPopup != null) {
            addActionPopup.dismiss();
        }
        editingOutput = null;
        String text = item.getActionItemText();
        if (getString(R.string.main_bottom_tab_security).equals(text)) {
            openSecurity();
            return;
        }
        if (getString(R.string.app_notification).equals(text)) {
            openNotification(null);
            return;
        }
        // A row of the popup names its device by its place, as two devices may share a name.
        int itemIndex = deviceActionItems.indexOf(item);
        for (int i = 0; i < actionDevices.size(); i++) {
            Device device = actionDevices.get(i);
            if (itemIndex >= 0 ? i == itemIndex : TextUtils.equals(device.getDeviceName(), text)) {
                // An output taken off earlier comes back with its id, and its action is chosen anew.
                if (linkageManager.addOutputForDevice(device) != null) {
                    List<LinkageOutput> outputs = linkageManager.getOutputs();
                    editingOutput = outputs.get(outputs.size() - 1);
                    showOutputs(outputs);
                }
                openDeviceAction(device, editingOutput);
                return;
            }
        }
        for (Scene scene : scenes) {
            if (TextUtils.equals(scene.getSceneName(), text)) {
                // A scene's output runs it: the scene number as the device, its id as value1.
                LinkageOutput output = newOutput("", scene.getSceneNo());
                output.setUserName(userName);
                output.setValue1(scene.getSceneId());
                output.setCommand("scene control");
                addOutput(output);
                return;
            }
        }
    }

    private void openDeviceAction(Device device, LinkageOutput output) {
        actionDevice = device;
        ActivityUtil.startSelectAction(this, REQUEST_ACTION, BIND_ACTION_TYPE_LINKAGE, device, output);
    }

    private void openSecurity() {
        startActivityForResult(new Intent(this, SelectSecurityActivity.class), REQUEST_SECURITY);
    }

    private void openNotification(LinkageOutput output) {
        Intent intent = new Intent(this, SelectNotificationActivity.class);
        intent.putExtra("notification_text_key", output != null ? output.getActionName() : "");
        intent.putExtra("action", output);
        intent.putExtra(SelectNotificationActivity.IS_ADD_NOTIFICATION_KEY, output == null);
        startActivityForResult(intent, REQUEST_NOTIFICATION);
    }

    private LinkageOutput newOutput(String uid, String deviceId) {
        LinkageOutput output = new LinkageOutput();
        output.setLinkageOutputId("");
        output.setItemId(ItemIdUtil.nextItemId());
        output.setUid(uid);
        output.setDeviceId(deviceId);
        output.setOutputType(0);
        output.setDelayTime(0);
        return output;
    }

    private void addOutput(LinkageOutput output) {
        linkageManager.getOutputs().add(output);
        showOutputs(linkageManager.getOutputs());
    }

    /**
     * Takes a chosen action: into the output being edited, or as a new output.
     */
    private void applyAction(Action action, String uid, String deviceId) {
        if (!TextUtils.isEmpty(action.getName())) {
            // the fresh air's action screens name the chosen mode in name alone
            action.setActionName(action.getName());
        } else if (TextUtils.isEmpty(action.getActionName())) {
            action.setActionName(DeviceIconUtil.getActionDisplayName(this, action));
        }
        if (editingOutput != null) {
            linkageManager.setCurrentOutput(editingOutput);
            linkageManager.updateAction(action);
            editingOutput = null;
            return;
        }
        LinkageOutput output = newOutput(uid, deviceId);
        Action.setData(output, action);
        addOutput(output);
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastResId(R.string.linkage_name_empty);
            return;
        }
        // A new linkage is sent only with a condition and an action (LinkageBinder sends nothing
        // and answers nothing otherwise).
        if (linkageManager.getConditions().isEmpty()) {
            ToastUtil.showToastResId(R.string.LINKAGE_NONE_CONDITION);
            return;
        }
        if (linkageManager.getOutputs().isEmpty()) {
            ToastUtil.showToastResId(R.string.device_timing_action_not_set_error);
            return;
        }
        if (linkage == null) {
            linkage = new Linkage();
            linkage.setLinkageId("");
            linkage.setFamilyId(familyId);
        }
        linkage.setLinkageName(name);
        Logger2.getSceneLogger().i("save linkage " + linkage.getLinkageId() + " " + name);
        showDialog();
        linkageManager.setLinkage(linkage);
        linkageManager.refreshLinkageData();
        linkageManager.reloadLinkage();
    }

    private void deleteLinkage() {
        showDialog();
        deleteLinkageRequest = new DeleteLinkageRequest(mAppContext) {
            @Override
            public void onDeleteResult(String uid, String linkageId, int result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                if (result == 0) {
                    finish();
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
        deleteLinkageRequest.deleteLinkage(linkage.getUid(), userName, linkage.getLinkageId());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CONDITION) {
            List<LinkageCondition> conditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
            linkageManager.setConditions(conditions != null ? conditions : new ArrayList<LinkageCondition>());
        } else if (requestCode == REQUEST_ACTION && actionDevice != null) {
            Action action = (Action) data.getSerializableExtra("action");
            if (action != null && !TextUtils.isEmpty(action.getCommand())) {
                applyAction(action, actionDevice.getUid(), actionDevice.getDeviceId());
            }
        } else if (requestCode == REQUEST_SECURITY) {
            SecurityModelItem item = (SecurityModelItem) data.getSerializableExtra("security_order");
            if (item != null) {
                // A security mode is an output of the family.
                Action action = IndividuationHelper.createCommandOutput(familyId, item.getSecurityOrder());
                action.setActionName(item.getSecurityName());
                applyAction(action, familyId, familyId);
            }
        } else if (requestCode == REQUEST_NOTIFICATION) {
            Action action = (Action) data.getSerializableExtra("action");
            if (action != null) {
                applyAction(action, "", "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (linkageManager != null) {
            linkageManager.cancelTimeouts();
        }
        if (deleteLinkageRequest != null) {
            deleteLinkageRequest.stopRequest();
        }
        super.onDestroy();
    }
}
