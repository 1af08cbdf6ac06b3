/*
 * Shows the password just written to the lock in a read-only grid. The title and success message
 * name the emergency slot when "ble_pwd_pos" is 1, and the common slot otherwise. The device, slot
 * and password come from the intent built by AddPasswordActivity. The screen can be closed only
 * with its finish button.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.inputpassword.GridPasswordView;
import com.smarthome.gynoid.R;

/**
 * Description: 显示添加密码成功界面
 */
public class AddPasswordResultActivity extends BaseActivity implements View.OnClickListener {

    private GridPasswordView passwordView;
    String password;
    private Button finishButton;
    private TextView successTip;
    private NavigationBar navigationBar;
    private int passwordPos;
    Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password_result);

        passwordPos = getIntent().getIntExtra("ble_pwd_pos", 0);
        device = (Device) getIntent().getSerializableExtra("device");
        password = getIntent().getStringExtra("ble_pwd");
        initViews();
    }

    private void initViews() {
        passwordView = (GridPasswordView) findViewById(R.id.et_password);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        successTip = (TextView) findViewById(R.id.tv_add_password_success);
        finishButton = (Button) findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(this);

        if (passwordPos == 1) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_password));
            String tipContent = String.format(getString(R.string.ble_lock_add_password_success), getString(R.string.title_emergency_password));
            successTip.setText(tipContent);
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_password));
            String tipContent = String.format(getString(R.string.ble_lock_add_password_success), getString(R.string.title_common_password));
            successTip.setText(tipContent);
        }

        // The grid is disabled before the value is set, so the shown password cannot be edited.
        passwordView.setEnabled(false);
        passwordView.togglePasswordVisibility();
        passwordView.setPassword(password);

        // Hides the keyboard, since this screen takes no input.
        InputUtils.hideKeyboard(this);
    }

    @Override
    public void onBarLeftClick(View v) {
        // Because onBackPressed is empty, the bar's left button does nothing either.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:
                // The only exit. The entry screen finished itself right after starting this one.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键，只能通过完成按钮退出
    }
}
