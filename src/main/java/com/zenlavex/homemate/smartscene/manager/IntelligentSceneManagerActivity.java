package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.api.SceneLinkageApi;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddSceneModel;
import com.zenlavex.homemate.model.DeleteSceneRequest;
import com.zenlavex.homemate.model.SceneModel;
import com.zenlavex.homemate.model.bind.scene.SceneBindTask;
import com.zenlavex.homemate.scenelinkage.scene.SceneSelectIconActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a scene: its name, its icon (SceneSelectIconActivity), the device actions it
 * runs (added through AddActionPopup) and deleting it. Extras: "scene" (the Scene to edit; none
 * to create one). The list screen also passes "scene_type" (1, a manual scene) and
 * "scene_linkage_name" (the family's scene names); a repeated name is left to the server to refuse.
 */
public class IntelligentSceneManagerActivity extends BaseActivity implements AddActionPopup.OnActionItemClickListener {
    private static final int REQUEST_ICON = 1;
    /**
     * Icon value SceneSelectIconActivity starts with when none is given.
     */
    private static final int DEFAULT_SCENE_PIC = 11;
    private static final String COMMAND_ON = "on";

    private Scene scene;
    private int scenePic = DEFAULT_SCENE_PIC;
    private EditText nameEdit;
    private TextView iconText;
    private LinearLayout actionsLayout;
    /**
     * Actions the scene has on the server.
     */
    private List<SceneBind> boundActions = new ArrayList<>();
    /**
     * Actions added here and not yet sent.
     */
    private List<SceneBind> newActions = new ArrayList<>();
    private List<Device> sceneDevices = new ArrayList<>();
    private AddActionPopup addActionPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        if (scene != null) {
            scenePic = scene.getPic();
            boundActions = new SceneBindDao().listBySceneNo(scene.getSceneNo());
        }
        sceneDevices = SceneLinkageApi.getSceneDevices(familyId);
        initViews();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        if (scene != null) {
            nameEdit.setText(scene.getSceneName());
        }
        root.addView(nameEdit);

        iconText = new TextView(this);
        iconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntelligentSceneManagerActivity.this, SceneSelectIconActivity.class);
                intent.putExtra("scene_key", scenePic);
                startActivityForResult(intent, REQUEST_ICON);
            }
        });
        root.addView(iconText);

        actionsLayout = new LinearLayout(this);
        actionsLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(actionsLayout);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button addActionButton = new Button(this);
        addActionButton.setText(R.string.device_timing_action);
        addActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddActions();
            }
        });
        root.addView(addActionButton);

        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveButton);

        if (scene != null) {
            Button deleteButton = new Button(this);
            deleteButton.setText(R.string.delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteScene();
                }
            });
            root.addView(deleteButton);
        }
        setContentView(root);
        showIcon();
        showActions();
    }

    private void showIcon() {
        iconText.setText(getString(R.string.scene_other) + " " + scenePic);
    }

    private void showActions() {
        actionsLayout.removeAllViews();
        List<SceneBind> actions = new ArrayList<>(boundActions);
        actions.addAll(newActions);
        for (final SceneBind action : actions) {
            TextView actionText = new TextView(this);
            actionText.setText(getDeviceName(action.getDeviceId()) + " " + action.getCommand());
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only actions not yet sent can be taken back here.
                    if (newActions.remove(action)) {
                        showActions();
                    }
                }
            });
            actionsLayout.addView(actionText);
        }
    }

    private String getDeviceName(String deviceId) {
        for (Device device : sceneDevices) {
            if (TextUtils.equals(device.getDeviceId(), deviceId)) {
                return device.getDeviceName();
            }
        }
        return deviceId;
    }

    /**
     * Lists the devices that scenes can control; picking one adds an "on" action for it.
     */
    private void showAddActions() {
        List<AddActionItem> items = new ArrayList<>();
        items.add(new AddActionItem(AddActionItem.TYPE_CATEGORY, getString(R.string.device), 0, false));
        for (int i = 0; i < sceneDevices.size(); i++) {
            Device device = sceneDevices.get(i);
            items.add(new AddActionItem(AddActionItem.TYPE_ACTION, device.getDeviceName(), 0, i < sceneDevices.size() - 1));
        }
        if (addActionPopup == null) {
            addActionPopup = new AddActionPopup(this, this);
        }
        addActionPopup.showActionList(items);
    }

    @Override
    public void onActionItemClick(AddActionItem item) {
        for (Device device : sceneDevices) {
            if (TextUtils.equals(device.getDeviceName(), item.getActionItemText())) {
                SceneBind sceneBind = new SceneBind();
                sceneBind.setDeviceId(device.getDeviceId());
                sceneBind.setUid(device.getUid());
                sceneBind.setFamilyId(familyId);
                sceneBind.setCommand(COMMAND_ON);
                sceneBind.setActionName(item.getActionItemText());
                if (scene != null) {
                    sceneBind.setSceneNo(scene.getSceneNo());
                }
                newActions.add(sceneBind);
                break;
            }
        }
        addActionPopup.dismiss();
        showActions();
    }

    private void save() {
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastResId(R.string.scene_name_empty);
            return;
        }
        showDialog();
        if (scene == null) {
            AddSceneModel addSceneModel = new AddSceneModel(mAppContext) {
                @Override
                public void onAddSceneResult(BaseEvent event, String uid, Scene addedScene, int result) {
                    if (result == 0 && addedScene != null) {
                        scene = addedScene;
                        bindNewActions();
                    } else {
                        onSaveFailed(result);
                    }
                }
            };
            addSceneModel.addScene(userName, familyId, name, scenePic);
        } else {
            scene.setSceneName(name);
            scene.setPic(scenePic);
            if (TextUtils.isEmpty(scene.getUid())) {
                // SceneModel refuses a scene without uid; a family scene is kept under the family.
                scene.setUid(familyId);
            }
            SceneModel sceneModel = new SceneModel(mAppContext) {
                @Override
                public void onSceneResult(String uid, int result) {
                    if (result == 0) {
                        bindNewActions();
                    } else {
                        onSaveFailed(result);
                    }
                }
            };
            sceneModel.modifyScene(scene);
        }
    }

    /**
     * Sends the actions added here to the saved scene, then closes.
     */
    private void bindNewActions() {
        if (newActions.isEmpty()) {
            onSaved();
            return;
        }
        for (SceneBind sceneBind : newActions) {
            sceneBind.setSceneNo(scene.getSceneNo());
        }
        SceneBindTask bindTask = new SceneBindTask(mAppContext) {
            @Override
            public void onBindResult(String uid, int resultCode, List<SceneBind> successBinds, List<BindFail> failedBinds, List<String> exitedBinds) {
                if (resultCode == 0) {
                    onSaved();
                } else {
                    onSaveFailed(resultCode);
                }
            }
        };
        bindTask.startBind(userName, scene.getSceneNo(), new ArrayList<>(newActions));
    }

    private void onSaved() {
        dismissDialog();
        Logger2.getSceneLogger().logInfo("scene saved:" + scene);
        finish();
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
        if (requestCode == REQUEST_ICON && resultCode == RESULT_OK && data != null) {
            scenePic = data.getIntExtra("scene_key", scenePic);
            showIcon();
        }
    }
}
