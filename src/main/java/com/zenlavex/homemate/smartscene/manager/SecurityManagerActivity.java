/*
 * Edits one security mode's arming sensors and armed actions. An anonymous SecurityManager holds
 * the edits until the bar's save button sends them. The manager reports changes through
 * onOutputsChanged and onConditionsChanged, which redraw the action list and the sensor names.
 * Sensors returned by SecuritySelectConditionActivity go to the manager as its conditions. Actions
 * returned by a device's action screen either update the output being edited or are appended to
 * the manager's outputs. Saving shows a dialog; onBindStateChanged closes it, then finishes on
 * result 0 or shows the error code.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.api.SceneLinkageApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.smartscene.adapter.LinkageOutputAdapter;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ItemIdUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One security mode (extra "security", from the security settings): at home (secType 0) it is armed
 * by the sensors picked in SecuritySelectConditionActivity; either mode runs the device actions
 * listed here when armed (chosen on the device's action screen) and warns as set in
 * SecurityWarningActivity. Saving sends the changed sensors and actions through SecurityManager.
 */
public class SecurityManagerActivity extends BaseActivity implements AddActionPopup.OnActionItemClickListener,
        AdapterView.OnItemClickListener {
    private static final int REQUEST_SELECT_CONDITION = 1;
    private static final int REQUEST_ACTION = 2;
    /**
     * The bind type the action screens take for an output.
     */
    private static final int BIND_ACTION_TYPE_LINKAGE = 3;

    /**
     * Without this extra the screen finishes at once, before any view is set up.
     */
    private Security security;
    private SecurityManager securityManager;
    /**
     * These are the sensors as last reported by onConditionsChanged. The list starts empty, and
     * showConditions and openSelectCondition read it.
     */
    private List<LinkageCondition> conditions = new ArrayList<>();
    private TextView devicesText;
    private LinkageOutputAdapter outputAdapter;
    private List<Device> actionDevices = new ArrayList<>();
    private AddActionPopup addActionPopup;
    /**
     * This list keeps the popup's device rows in the same order as actionDevices, so
     * onActionItemClick can map a row back to its device by index.
     */
    private List<AddActionItem> actionDeviceItems = new ArrayList<>();
    /**
     * This is the device whose action screen is open. A REQUEST_ACTION result is ignored while it
     * is null.
     */
    private Device actionDevice;
    /**
     * This is the output being changed on that screen. It is null when the returned action should
     * become a new output, and it is cleared once used.
     */
    private LinkageOutput editingOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        security = (Security) getIntent().getSerializableExtra("security");
        if (security == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_security_manager);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // secType 0 shows the at-home title; any other value shows the away title.
        navigationBar.setCenterTitleText(getString(security.getSecType() == 0 ? R.string.inhome_security : R.string.outhome_security));
        View conditionView = findViewById(R.id.tv_security_condition);
        conditionView.setOnClickListener(this);
        devicesText = (TextView) findViewById(R.id.tv_security_devices);
        if (security.getSecType() != 0) {
            // Away, every sensor arms: there are none to pick.
            conditionView.setVisibility(View.GONE);
            devicesText.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_add_action).setOnClickListener(this);
        findViewById(R.id.tv_security_warning).setOnClickListener(this);
        ListView outputList = (ListView) findViewById(R.id.lv_security_output);
        outputAdapter = new LinkageOutputAdapter(this, new ArrayList<LinkageOutput>(), this);
        outputList.setAdapter(outputAdapter);
        outputList.setOnItemClickListener(this);
        actionDevices = SceneLinkageApi.getSceneDevices(familyId);

        // The overridden callbacks write to outputAdapter and devicesText, which are both set up
        // above.
        securityManager = new SecurityManager(mAppContext, security, security.getSecType()) {
            @Override
            protected void onOutputsChanged(List<LinkageOutput> outputs) {
                // The adapter gets a copy rather than the manager's own list. A null list shows an
                // empty one.
                outputAdapter.setItems(outputs != null ? new ArrayList<>(outputs) : new ArrayList<LinkageOutput>());
            }

            @Override
            protected void onConditionsChanged(List<LinkageCondition> changedConditions) {
                // Null becomes an empty list so that showConditions and openSelectCondition can
                // loop over it without checks.
                conditions = changedConditions != null ? changedConditions : new ArrayList<LinkageCondition>();
                showConditions();
            }

            @Override
            public void onBindResult(String mainDeviceId, int bindType) {
                // Results of the security's binding arrive through onBindStateChanged.
            }

            @Override
            public void onLinkageBindResult(String mainDeviceId, boolean success, int mainDeviceType,
                                            List<LinkageOutput> bindLinkages, List<BindFail> validBindFails) {
                // Results of the security's binding arrive through onBindStateChanged.
            }

            @Override
            protected void onBindStateChanged(int resultCode, List<SceneBindInfo> statusList, List<String> exitList, LinkageBindResult result) {
                dismissDialog();
                // On failure the screen stays open with its edits, so the user can save again.
                if (resultCode == 0) {
                    finish();
                } else {
                    ToastUtil.showErrorCode(resultCode);
                }
            }
        };
        // The stored sensors are what the edited ones are compared with on save.
        securityManager.setAuthConditions(new ArrayList<>(conditions));
    }

    /**
     * Shows each device's name once, in condition order. A condition whose device is not in
     * DeviceDao is skipped. Two conditions on one device, or two devices with the same name,
     * produce a single line.
     */
    private void showConditions() {
        List<String> names = new ArrayList<>();
        for (LinkageCondition condition : conditions) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            if (device != null && !names.contains(device.getDeviceName())) {
                names.add(device.getDeviceName());
            }
        }
        devicesText.setText(TextUtils.join("\n", names));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_security_condition) {
            openSelectCondition();
        } else if (id == R.id.tv_security_warning) {
            Intent intent = new Intent(this, SecurityWarningActivity.class);
            intent.putExtra("security", security);
            startActivity(intent);
        } else if (id == R.id.tv_add_action) {
            showAddActions();
        } else if (id == R.id.ivDelete && v.getTag() instanceof LinkageOutput) {
            securityManager.toggleOutput((LinkageOutput) v.getTag());
        } else if (id == R.id.linearAction && v.getTag() instanceof LinkageOutput) {
            editOutput((LinkageOutput) v.getTag());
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
        // The dialog opened here is dismissed only in onBindStateChanged, on both success and
        // failure.
        showDialog();
        securityManager.refreshSecurityData();
        securityManager.doRetry();
    }

    /**
     * Sends the current conditions together with their devices. A device missing from DeviceDao is
     * dropped from the device list, but its condition is still sent, so the two extras can differ
     * in length. Unlike showConditions, this keeps repeated devices.
     */
    private void openSelectCondition() {
        ArrayList<Device> devices = new ArrayList<>();
        for (LinkageCondition condition : conditions) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            if (device != null) {
                devices.add(device);
            }
        }
        Intent intent = new Intent(this, SecuritySelectConditionActivity.class);
        intent.putExtra("security", security);
        // The cast selects the Serializable overload of putExtra for the copied list.
        intent.putExtra("securityConditions", (Serializable) new ArrayList<>(conditions));
        intent.putExtra("security_device_list", devices);
        startActivityForResult(intent, REQUEST_SELECT_CONDITION);
    }

    /**
     * An output whose device is no longer in DeviceDao does nothing. Otherwise the output and its
     * device are remembered, so the result updates this output instead of adding a new one.
     */
    private void editOutput(LinkageOutput output) {
        Device device = DeviceDao.getInstance().getDeviceById(output.getDeviceId());
        if (device != null) {
            editingOutput = output;
            actionDevice = device;
            ActivityUtil.startSelectAction(this, REQUEST_ACTION, BIND_ACTION_TYPE_LINKAGE, device, output);
        }
    }

    private void showAddActions() {
        List<AddActionItem> items = new ArrayList<>();
        items.add(new AddActionItem(AddActionItem.TYPE_CATEGORY, getString(R.string.device), 0, false));
        // A new list is built each time the popup is shown, so row indexes always match the
        // current actionDevices.
        actionDeviceItems = new ArrayList<>();
        for (int i = 0; i < actionDevices.size(); i++) {
            Device device = actionDevices.get(i);
            AddActionItem deviceItem = new AddActionItem(AddActionItem.TYPE_ACTION, device.getDeviceName(),
                    DeviceIconUtil.getDeviceIconRes(device, false), i < actionDevices.size() - 1);
            actionDeviceItems.add(deviceItem);
            items.add(deviceItem);
        }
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
        // Rows are compared by reference, and the matching index picks the device from
        // actionDevices. A click on an item that is not found does nothing.
        for (int i = 0; i < actionDeviceItems.size() && i < actionDevices.size(); i++) {
            if (actionDeviceItems.get(i) == item) {
                Device device = actionDevices.get(i);
                // Clearing this makes the returned action become a new output.
                editingOutput = null;
                actionDevice = device;
                ActivityUtil.startSelectAction(this, REQUEST_ACTION, BIND_ACTION_TYPE_LINKAGE, device, null);
                return;
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, leaves the sensors and actions unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SELECT_CONDITION) {
            List<LinkageCondition> selected = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
            // The picked sensors go to setConditions; a missing list is passed as an empty one.
            securityManager.setConditions(selected != null ? selected : new ArrayList<LinkageCondition>());
        } else if (requestCode == REQUEST_ACTION && actionDevice != null) {
            Action action = (Action) data.getSerializableExtra("action");
            // A result with no command is ignored, and editingOutput keeps its value.
            if (action == null || TextUtils.isEmpty(action.getCommand())) {
                return;
            }
            // An action that comes back without a display name gets one from DeviceIconUtil.
            if (TextUtils.isEmpty(action.getActionName())) {
                action.setActionName(DeviceIconUtil.getActionDisplayName(this, action));
            }
            if (editingOutput != null) {
                // setCurrentOutput is called before updateAction, and editingOutput is cleared
                // afterwards so the next result starts fresh.
                securityManager.setCurrentOutput(editingOutput);
                securityManager.updateAction(action);
                editingOutput = null;
                return;
            }
            LinkageOutput output = new LinkageOutput();
            // The new output gets an empty id, a new item id from ItemIdUtil, and this mode's
            // security id as its linkage id.
            output.setLinkageOutputId("");
            output.setItemId(ItemIdUtil.nextItemId());
            output.setLinkageId(security.getSecurityId());
            output.setUid(actionDevice.getUid());
            output.setDeviceId(actionDevice.getDeviceId());
            // SecurityManager reads the actions of secType 0 as output type 1, of secType 1 as 2.
            output.setOutputType(security.getSecType() + 1);
            Action.setData(output, action);
            securityManager.getOutputs().add(output);
            // The manager's list is changed in place, and then the adapter receives a new copy of
            // it.
            outputAdapter.setItems(new ArrayList<>(securityManager.getOutputs()));
        }
    }
}
