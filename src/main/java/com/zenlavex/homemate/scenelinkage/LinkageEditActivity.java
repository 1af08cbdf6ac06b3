package com.zenlavex.homemate.scenelinkage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.api.SceneLinkageApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.DeleteLinkageRequest;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.smartscene.adapter.LinkageOutputAdapter;
import com.zenlavex.homemate.smartscene.manager.AddActionItem;
import com.zenlavex.homemate.smartscene.manager.AddActionPopup;
import com.zenlavex.homemate.smartscene.manager.LinkageManager;
import com.zenlavex.homemate.smartscene.manager.SelectLinkageConditionActivity;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a linkage (automation): its name, its conditions (picked in
 * SelectLinkageConditionActivity), its actions (devices picked through AddActionPopup, listed by
 * LinkageOutputAdapter, a row's delete icon takes one off) and deleting it. Extra "linkage": the
 * Linkage to edit; none to create one. Saving compares the edited lists with the stored ones and
 * hands the changes to LinkageBinder.bindLinkage (added when the id is empty, else set).
 */
public class LinkageEditActivity extends BaseActivity implements AddActionPopup.OnActionItemClickListener {
    private static final int REQUEST_CONDITION = 1;

    private Linkage linkage;
    private LinkageManager linkageManager;
    private EditText nameEdit;
    private LinearLayout conditionsLayout;
    private LinkageOutputAdapter outputAdapter;
    private List<Device> actionDevices = new ArrayList<>();
    private AddActionPopup addActionPopup;
    private DeleteLinkageRequest deleteLinkageRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkage = (Linkage) getIntent().getSerializableExtra("linkage");
        actionDevices = SceneLinkageApi.getSceneDevices(familyId);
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
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        nameEdit = new EditText(this);
        nameEdit.setId(R.id.et_name);
        nameEdit.setSingleLine(true);
        if (linkage != null) {
            nameEdit.setText(linkage.getLinkageName());
        }
        root.addView(nameEdit);

        conditionsLayout = new LinearLayout(this);
        conditionsLayout.setId(R.id.ll_auto_condition_root);
        conditionsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(conditionsLayout);

        // Ids let the start's steps reach the buttons.
        Button conditionButton = new Button(this);
        conditionButton.setId(R.id.rl_condition);
        conditionButton.setText(R.string.intelligent_scene_select_condition);
        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectCondition();
            }
        });
        root.addView(conditionButton);

        ListView outputList = new ListView(this);
        outputAdapter = new LinkageOutputAdapter(this, new ArrayList<LinkageOutput>(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ivDelete && v.getTag() instanceof LinkageOutput) {
                    // toggleOutput takes the matching output off the working list.
                    linkageManager.toggleOutput((LinkageOutput) v.getTag());
                }
            }
        });
        outputList.setAdapter(outputAdapter);
        root.addView(outputList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button addActionButton = new Button(this);
        addActionButton.setId(R.id.tvAction);
        addActionButton.setText(R.string.device_timing_action);
        addActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddActions();
            }
        });
        root.addView(addActionButton);

        Button saveButton = new Button(this);
        saveButton.setId(R.id.saveButton);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveButton);

        if (linkage != null) {
            Button deleteButton = new Button(this);
            deleteButton.setId(R.id.deleteButton);
            deleteButton.setText(R.string.delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteLinkage();
                }
            });
            root.addView(deleteButton);
        }
        setContentView(root);
    }

    private void showOutputs(List<LinkageOutput> outputs) {
        // Also called from the manager's constructor, before the views of a reloaded screen.
        if (outputAdapter != null) {
            outputAdapter.setItems(outputs != null ? new ArrayList<>(outputs) : new ArrayList<LinkageOutput>());
        }
    }

    private void showConditions(List<LinkageCondition> conditions) {
        if (conditionsLayout == null) {
            return;
        }
        conditionsLayout.removeAllViews();
        if (conditions == null) {
            return;
        }
        for (LinkageCondition condition : conditions) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            TextView conditionText = new TextView(this);
            conditionText.setText(device != null ? device.getDeviceName()
                    : String.valueOf(LinkageConditionHelper.getConditionCode(condition)));
            conditionsLayout.addView(conditionText);
        }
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
     * Lists the devices that linkages can control; picking one adds its default action.
     */
    private void showAddActions() {
        List<AddActionItem> items = new ArrayList<>();
        items.add(new AddActionItem(AddActionItem.TYPE_CATEGORY, getString(R.string.device), 0, false));
        for (int i = 0; i < actionDevices.size(); i++) {
            Device device = actionDevices.get(i);
            items.add(new AddActionItem(AddActionItem.TYPE_ACTION, device.getDeviceName(), 0, i < actionDevices.size() - 1));
        }
        if (addActionPopup == null) {
            addActionPopup = new AddActionPopup(this, this);
        }
        addActionPopup.showActionList(items);
    }

    @Override
    public void onActionItemClick(AddActionItem item) {
        for (Device device : actionDevices) {
            if (TextUtils.equals(device.getDeviceName(), item.getActionItemText())) {
                // An output taken off earlier comes back with its id; else a new one is added.
                if (linkageManager.addOutputForDevice(device) == null) {
                    LinkageOutput output = new LinkageOutput();
                    Action action = BindTool.getDefaultAction3(device,
                            DeviceStatusDao.getInstance().getStatusById(device.getDeviceId()), 3);
                    if (action != null) {
                        Action.setData(output, action);
                    }
                    output.setDeviceId(device.getDeviceId());
                    output.setUid(device.getUid());
                    if (TextUtils.isEmpty(output.getCommand())) {
                        output.setCommand("on");
                    }
                    linkageManager.getOutputs().add(output);
                }
                showOutputs(linkageManager.getOutputs());
                break;
            }
        }
        if (addActionPopup != null) {
            addActionPopup.dismiss();
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastResId(R.string.linkage_name_empty);
            return;
        }
        // A new linkage is sent only with a condition and an action (LinkageBinder sends nothing
        // and answers nothing otherwise).
        if (linkageManager.getConditions().isEmpty() || linkageManager.getOutputs().isEmpty()) {
            ToastUtil.showToastResId(R.string.linkage_action_no);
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
        if (requestCode == REQUEST_CONDITION && resultCode == RESULT_OK && data != null) {
            List<LinkageCondition> conditions = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
            linkageManager.setConditions(conditions != null ? conditions : new ArrayList<LinkageCondition>());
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
