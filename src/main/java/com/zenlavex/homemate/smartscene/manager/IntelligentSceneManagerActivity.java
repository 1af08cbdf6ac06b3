package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlavex.homemate.api.SceneLinkageApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.bind.SelectNotificationActivity;
import com.zenlavex.homemate.device.bind.SelectSecurityActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddSceneModel;
import com.zenlavex.homemate.model.DeleteSceneRequest;
import com.zenlavex.homemate.model.SceneModel;
import com.zenlavex.homemate.model.bind.scene.SceneBindPresenter;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.scenelinkage.scene.SceneSelectIconActivity;
import com.zenlavex.homemate.smartscene.adapter.SceneBindAdapter;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ItemIdUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a scene: its name (renamed on save), its icon (SceneIconMapper's picture,
 * picked in SceneSelectIconActivity), its actions and deleting it. Extras: "scene" (the Scene to
 * edit; none to create one), "scene_type" and "scene_linkage_name" (the family's scene names, which
 * a new name may not repeat) from the scene list, "scene_name" and "scene_key" (name and icon of a
 * preset scene).
 * <p>
 * An action is chosen on the screen that ActivityUtil routes its device to (bind type 2, a scene)
 * and comes back with its order and values; the add-action popup also offers a security mode
 * (SelectSecurityActivity) and an app notification (SelectNotificationActivity). A row opens its
 * action again, its delete icon takes it off. SceneBindPresenter keeps the edited actions and, on
 * save, sends what differs from the stored ones (added, changed, deleted) once the scene itself is
 * added or renamed.
 */
public class IntelligentSceneManagerActivity extends BaseActivity implements AddActionPopup.OnActionItemClickListener,
        AdapterView.OnItemClickListener {
    private static final int REQUEST_ICON = 1;
    private static final int REQUEST_ACTION = 2;
    private static final int REQUEST_SECURITY = 3;
    private static final int REQUEST_NOTIFICATION = 4;
    /**
     * The bind type the action screens take for a scene.
     */
    private static final int BIND_ACTION_TYPE_SCENE = 2;
    /**
     * Icon value SceneSelectIconActivity starts with when none is given.
     */
    private static final int DEFAULT_SCENE_PIC = 11;

    private Scene scene;
    private int scenePic = DEFAULT_SCENE_PIC;
    private List<String> sceneNames;
    private EditText nameEdit;
    private ImageView iconImage;
    private SceneBindAdapter actionAdapter;
    private SceneBindPresenter bindPresenter;
    private List<Device> sceneDevices = new ArrayList<>();
    private AddActionPopup addActionPopup;
    /**
     * The device whose action screen is open, and the action being edited there (null for a new one).
     */
    private Device actionDevice;
    private SceneBind editingBind;
    /**
     * The popup's device rows, in the order of sceneDevices.
     */
    private List<AddActionItem> deviceItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_scene_manager);
        Intent intent = getIntent();
        scene = (Scene) intent.getSerializableExtra("scene");
        sceneNames = intent.getStringArrayListExtra("scene_linkage_name");
        nameEdit = (EditText) findViewById(R.id.et_scene_name);
        iconImage = (ImageView) findViewById(R.id.iv_scene_icon);
        iconImage.setOnClickListener(this);
        findViewById(R.id.tv_add_action).setOnClickListener(this);
        View deleteView = findViewById(R.id.tv_delete_scene);
        deleteView.setOnClickListener(this);
        if (scene != null) {
            scenePic = scene.getPic();
            nameEdit.setText(scene.getSceneName());
            deleteView.setVisibility(View.VISIBLE);
        } else {
            scenePic = intent.getIntExtra("scene_key", DEFAULT_SCENE_PIC);
            nameEdit.setText(intent.getStringExtra("scene_name"));
        }
        ListView actionList = (ListView) findViewById(R.id.lv_scene_action);
        actionAdapter = new SceneBindAdapter(this, new ArrayList<SceneBind>(), this);
        actionList.setAdapter(actionAdapter);
        actionList.setOnItemClickListener(this);
        sceneDevices = SceneLinkageApi.getSceneDevices(familyId);
        bindPresenter = new SceneBindPresenter(mAppContext, scene) {
            @Override
            protected void applyBinds(List<SceneBind> sceneBinds) {
                actionAdapter.setItems(new ArrayList<>(sceneBinds));
            }

            @Override
            protected void notifyResult(int result, List<SceneBind> addSceneBinds, List<SceneBind> failSceneBinds, List<String> exitList) {
                dismissDialog();
                if (result == 0) {
                    Logger2.getSceneLogger().logInfo("scene saved:" + scene);
                    // The presenter has a finish() of its own.
                    IntelligentSceneManagerActivity.this.finish();
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
        showIcon();
    }

    private void showIcon() {
        iconImage.setImageResource(SceneIconMapper.getScenePicNewIcon(scenePic));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_scene_icon) {
            Intent intent = new Intent(this, SceneSelectIconActivity.class);
            intent.putExtra("scene_key", scenePic);
            startActivityForResult(intent, REQUEST_ICON);
        } else if (id == R.id.tv_add_action) {
            showAddActions();
        } else if (id == R.id.tv_delete_scene) {
            deleteScene();
        } else if (id == R.id.ivDelete && v.getTag() instanceof SceneBind) {
            bindPresenter.updateSceneBind((SceneBind) v.getTag());
        } else if (id == R.id.linearAction && v.getTag() instanceof SceneBind) {
            editAction((SceneBind) v.getTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof SceneBind) {
            editAction((SceneBind) item);
        }
    }

    @Override
    public void onBarRightClick(View v) {
        save();
    }

    /**
     * Opens the screen that chose the action again: the security modes, the notification, else
     * the device's action screen.
     */
    private void editAction(SceneBind sceneBind) {
        editingBind = sceneBind;
        if (BindTool.isFamilyBind(sceneBind)) {
            openSecurity();
        } else if (BindTool.isCustomNotification(sceneBind)) {
            openNotification(sceneBind);
        } else {
            Device device = DeviceDao.getInstance().getDeviceById(sceneBind.getDeviceId());
            if (device != null) {
                openDeviceAction(device, sceneBind);
            }
        }
    }

    /**
     * The popup lists the devices that scenes can control, the security modes and an app
     * notification.
     */
    private void showAddActions() {
        List<AddActionItem> items = new ArrayList<>();
        items.add(new AddActionItem(AddActionItem.TYPE_CATEGORY, getString(R.string.device), 0, false));
        deviceItems.clear();
        for (int i = 0; i < sceneDevices.size(); i++) {
            Device device = sceneDevices.get(i);
            AddActionItem deviceItem = new AddActionItem(AddActionItem.TYPE_ACTION, device.getDeviceName(),
                    DeviceIconUtil.getDeviceIconRes(device, false), i < sceneDevices.size() - 1);
            deviceItems.add(deviceItem);
            items.add(deviceItem);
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
        editingBind = null;
        String text = item.getActionItemText();
        if (getString(R.string.main_bottom_tab_security).equals(text)) {
            openSecurity();
        } else if (getString(R.string.app_notification).equals(text)) {
            openNotification(null);
        } else {
            // A row of the popup names its device by its place; any other item by its name.
            int picked = deviceItems.indexOf(item);
            for (int i = 0; i < sceneDevices.size(); i++) {
                Device device = sceneDevices.get(i);
                if (picked >= 0 ? i == picked : TextUtils.equals(device.getDeviceName(), text)) {
                    openDeviceAction(device, null);
                    break;
                }
            }
        }
    }

    private void openDeviceAction(Device device, SceneBind sceneBind) {
        actionDevice = device;
        ActivityUtil.startSelectAction(this, REQUEST_ACTION, BIND_ACTION_TYPE_SCENE, device, sceneBind);
    }

    private void openSecurity() {
        startActivityForResult(new Intent(this, SelectSecurityActivity.class), REQUEST_SECURITY);
    }

    private void openNotification(SceneBind sceneBind) {
        Intent intent = new Intent(this, SelectNotificationActivity.class);
        intent.putExtra("notification_text_key", sceneBind != null ? sceneBind.getActionName() : "");
        intent.putExtra("action", sceneBind);
        intent.putExtra(SelectNotificationActivity.IS_ADD_NOTIFICATION_KEY, sceneBind == null);
        startActivityForResult(intent, REQUEST_NOTIFICATION);
    }

    /**
     * Takes a chosen action: into the action being edited, or as a new action of the scene.
     */
    private void applyAction(Action action, String uid, String deviceId) {
        if (!TextUtils.isEmpty(action.getName())) {
            // the fresh air's action screens name the chosen mode in name alone
            action.setActionName(action.getName());
        } else if (TextUtils.isEmpty(action.getActionName())) {
            action.setActionName(DeviceIconUtil.getActionDisplayName(this, action));
        }
        if (editingBind != null) {
            bindPresenter.setCurrentSceneBind(editingBind);
            bindPresenter.setAction(action);
            editingBind = null;
            return;
        }
        SceneBind sceneBind = new SceneBind();
        sceneBind.setSceneBindId("");
        sceneBind.setItemId(ItemIdUtil.nextItemId());
        sceneBind.setSceneNo(scene != null ? scene.getSceneNo() : "");
        sceneBind.setFamilyId(familyId);
        sceneBind.setUid(uid);
        sceneBind.setDeviceId(deviceId);
        Action.setData(sceneBind, action);
        bindPresenter.getBinds().add(sceneBind);
        actionAdapter.setItems(new ArrayList<>(bindPresenter.getBinds()));
    }

    private void save() {
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastResId(R.string.scene_name_empty);
            return;
        }
        boolean renamed = scene == null || !name.equals(scene.getSceneName());
        if (renamed && sceneNames != null && sceneNames.contains(name)) {
            ToastUtil.showToastResId(R.string.scene_name_exist);
            return;
        }
        showDialog();
        if (scene == null) {
            AddSceneModel addSceneModel = new AddSceneModel(mAppContext) {
                @Override
                public void onAddSceneResult(BaseEvent event, String uid, Scene addedScene, int result) {
                    if (result == 0 && addedScene != null) {
                        scene = addedScene;
                        bindPresenter.setScene(addedScene);
                        saveActions();
                    } else {
                        onSaveFailed(result);
                    }
                }
            };
            addSceneModel.addScene(userName, familyId, name, scenePic);
        } else if (renamed || scenePic != scene.getPic()) {
            scene.setSceneName(name);
            scene.setPic(scenePic);
            scene.setUserName(userName);
            if (TextUtils.isEmpty(scene.getUid())) {
                // SceneModel refuses a scene without uid; a family scene is kept under the family.
                scene.setUid(familyId);
            }
            SceneModel sceneModel = new SceneModel(mAppContext) {
                @Override
                public void onSceneResult(String uid, int result) {
                    if (result == 0) {
                        saveActions();
                    } else {
                        onSaveFailed(result);
                    }
                }
            };
            sceneModel.modifyScene(scene);
        } else {
            saveActions();
        }
    }

    /**
     * Compares the edited actions with the stored ones and sends the difference; notifyResult
     * closes the screen once the server has answered.
     */
    private void saveActions() {
        bindPresenter.loadAuthLists();
        bindPresenter.startBind();
    }

    private void onSaveFailed(int result) {
        dismissDialog();
        ToastUtil.showErrorCode(result);
    }

    private void deleteScene() {
        showDialog();
        DeleteSceneRequest request = new DeleteSceneRequest(mAppContext) {
            @Override
            public void onDeleteSceneResult(String uid, String sceneNo, int result) {
                dismissDialog();
                if (result == 0) {
                    finish();
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
        request.deleteScene(familyId, userName, scene.getSceneNo(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ICON) {
            scenePic = data.getIntExtra("scene_key", scenePic);
            showIcon();
        } else if (requestCode == REQUEST_ACTION && actionDevice != null) {
            Action action = (Action) data.getSerializableExtra("action");
            if (action != null && !TextUtils.isEmpty(action.getCommand())) {
                applyAction(action, actionDevice.getUid(), actionDevice.getDeviceId());
            }
        } else if (requestCode == REQUEST_SECURITY) {
            SecurityModelItem item = (SecurityModelItem) data.getSerializableExtra("security_order");
            if (item != null) {
                // A security mode is an action of the family.
                Action action = new Action();
                action.setCommand(item.getSecurityOrder());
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
        if (bindPresenter != null) {
            bindPresenter.cancelAll();
        }
        super.onDestroy();
    }
}
