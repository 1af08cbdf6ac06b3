/*
 * Signs in to the music cloud when the screen opens, through HopeMusicHelper, which reports back
 * through the three listener callbacks. A tap on the add button passes the trimmed code to bind.
 * bind ignores the tap until login has succeeded, while a bind is running, or when the code is
 * empty. Otherwise it runs HopeMusicUtils.bindHopeDevice on an executor thread and hands the
 * parsed answer back to onBindResult on the UI thread. The listener is cleared in onDestroy.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.util.HopeMusicUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

/**
 * Adds a music panel (the sound models of the add-device list) to the account on the music cloud.
 * The screen signs in to the cloud first; the user then gives the panel's binding code, the JSON
 * the panel shows ({"comName", "deviceSN", "deviceCata", "deviceName", "playerType",
 * "parentId"}), and the panel is bound through HopeMusicUtils.bindHopeDevice. A bound panel ends
 * the screen with RESULT_OK.
 */
public class AddMusicActivity extends BaseActivity implements HopeMusicHelper.LoginHopeServerListener {

    private EditText codeEdit;
    private Button addButton;
    private TextView tipView;
    /**
     * loggedIn is set only by loginSuccess; binding is true from the moment bind starts until its
     * result is handled, which blocks a second tap.
     */
    private boolean loggedIn;
    private boolean binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        tipView = (TextView) findViewById(R.id.tv_tip);
        codeEdit = (EditText) findViewById(R.id.et_bind_code);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        HopeMusicHelper helper = HopeMusicHelper.getInstance();
        // The listener is registered before the login starts, so no callback is missed.
        helper.setLoginHopeServerListener(this);
        helper.loginHopeServer();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == addButton) {
            bind(codeEdit.getText().toString().trim());
        }
    }

    private void bind(final String code) {
        if (!loggedIn || binding || TextUtils.isEmpty(code)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getString(R.string.net_not_connect));
            return;
        }
        // Set before the task is submitted, so a second tap during the network call is ignored by
        // the guard above.
        binding = true;
        tipView.setText(R.string.binding_progress);
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                boolean bound = false;
                try {
                    // Element 1 of the returned array is taken as the cloud's answer. The catch
                    // also covers JSON parse failures raised inside isBound, and any of them
                    // leaves bound false.
                    bound = isBound(HopeMusicUtils.bindHopeDevice(code)[1]);
                } catch (RuntimeException e) {
                    // A code that is not the panel's JSON.
                    Logger2.getDeviceLogger().logException(e);
                }
                // A final copy is needed so the inner Runnable can capture the result.
                final boolean result = bound;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBindResult(result);
                    }
                });
            }
        });
    }

    /**
     * The cloud's answer to a binding: {"errorCode": 0, ...} when the panel is bound.
     */
    private static boolean isBound(String bindResult) {
        if (bindResult == null) {
            return false;
        }
        // Example: {"errorCode":0} gives true, while {"errorCode":5}, an answer without errorCode,
        // or a JSON array gives false.
        JsonElement json = new JsonParser().parse(bindResult);
        return json.isJsonObject() && json.getAsJsonObject().has("errorCode")
                && json.getAsJsonObject().get("errorCode").getAsInt() == 0;
    }

    private void onBindResult(boolean bound) {
        // Cleared before the finishing check, so the flag never stays set.
        binding = false;
        // A result that arrives after the screen has started finishing is dropped, with no toast
        // or result set.
        if (isFinishing()) {
            return;
        }
        if (bound) {
            ToastUtil.showToastResId(R.string.binging_success);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            tipView.setText(R.string.add_device_fail_title);
            ToastUtil.showToastResId(R.string.add_device_fail_title);
        }
    }

    @Override
    public void loginSuccess() {
        loggedIn = true;
        // Clears any earlier login error tip and enables the add button for binding.
        tipView.setText("");
        addButton.setEnabled(true);
    }

    @Override
    public void loginFail(String message) {
        tipView.setText(R.string.network_canot_work);
    }

    @Override
    public void netError() {
        tipView.setText(R.string.net_not_connect);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this screen, so a login answer that arrives late is not delivered to the
        // destroyed activity.
        HopeMusicHelper.getInstance().setLoginHopeServerListener(null);
    }
}
