package com.zenlavex.homemate.smartscene.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One security mode (at home or away, extra "security"): the sensors that trigger it, picked in
 * SecuritySelectConditionActivity, its warning contacts (SecurityWarningActivity), and saving the
 * changed sensors to the server through SecurityManager.
 */
public class SecurityManagerActivity extends BaseActivity {
    private static final int REQUEST_SELECT_CONDITION = 1;

    private Security security;
    private SecurityManager securityManager;
    private List<LinkageCondition> conditions = new ArrayList<>();
    private LinearLayout conditionsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        security = (Security) getIntent().getSerializableExtra("security");
        if (security == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(this);
        titleText.setText(security.getSecurityName());
        root.addView(titleText);
        conditionsLayout = new LinearLayout(this);
        conditionsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(conditionsLayout);

        Button selectButton = new Button(this);
        selectButton.setText(R.string.intelligent_scene_select_condition);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectCondition();
            }
        });
        root.addView(selectButton);

        Button warningButton = new Button(this);
        warningButton.setText(R.string.security_warning_setting_app);
        warningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecurityManagerActivity.this, SecurityWarningActivity.class);
                intent.putExtra("security", security);
                startActivity(intent);
            }
        });
        root.addView(warningButton);

        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveButton);
        setContentView(root);

        securityManager = new SecurityManager(mAppContext, security, security.getSecType()) {
            @Override
            protected void onOutputsChanged(List<LinkageOutput> outputs) {
            }

            @Override
            protected void onConditionsChanged(List<LinkageCondition> changedConditions) {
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
                if (resultCode == 0) {
                    finish();
                } else {
                    ToastUtil.showErrorCode(resultCode);
                }
            }
        };
        // The stored sensors are what the edited ones are compared with on save.
        securityManager.setAuthConditions(new ArrayList<>(conditions));
        showConditions();
    }

    private void showConditions() {
        if (conditionsLayout == null) {
            return;
        }
        conditionsLayout.removeAllViews();
        for (LinkageCondition condition : conditions) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            TextView conditionText = new TextView(this);
            conditionText.setText(device != null ? device.getDeviceName() : condition.getDeviceId());
            conditionsLayout.addView(conditionText);
        }
    }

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
        intent.putExtra("securityConditions", (Serializable) new ArrayList<>(conditions));
        intent.putExtra("security_device_list", devices);
        startActivityForResult(intent, REQUEST_SELECT_CONDITION);
    }

    private void save() {
        showDialog();
        securityManager.refreshSecurityData();
        securityManager.doRetry();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_CONDITION && resultCode == RESULT_OK && data != null) {
            List<LinkageCondition> selected = (List<LinkageCondition>) data.getSerializableExtra("linkageConditions");
            securityManager.setConditions(selected != null ? selected : new ArrayList<LinkageCondition>());
        }
    }
}
