/*
 * Shows the result of scanning a MixPad's code: its uid and the family name, as the presenter
 * reports them through the View2 callbacks. One button does two jobs, switched by the bound flag.
 * Before success, a tap shows a progress dialog and asks the presenter for the MixPad's devices.
 * onError ends that try, and showDevices marks the page bound and shows the device count. After
 * that, the same tap goes to the main screen and closes this page.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Result of scanning a MixPad's QR code that no family holds yet: shows the MixPad's uid and the
 * family it will join (the current one), and binds it on "bind" (extras "uid", "QRCode",
 * "family_key", "ble_device"). Once bound the MixPad's devices are counted and "done" opens the
 * main screen.
 */
public class MixPadScanResultActivity extends BaseActivity implements MixPadScanContract.View2 {

    private NavigationBar navigationBar;
    private TextView uidView;
    private TextView familyView;
    private TextView resultView;
    private Button actionButton;
    private MixPadScanPresenter presenter;
    /**
     * False until showDevices runs. onError leaves it false, so the next tap asks for the devices
     * again instead of leaving the page.
     */
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_scan_result);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.binding_progress));
        uidView = (TextView) findViewById(R.id.tv_uid);
        familyView = (TextView) findViewById(R.id.tv_family);
        resultView = (TextView) findViewById(R.id.tv_result);
        actionButton = (Button) findViewById(R.id.btn_bind);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP returns to a MainActivity already in the task by
                // clearing the activities above it, and finish() keeps this page from staying
                // behind.
                if (bound) {
                    Intent intent = new Intent(MixPadScanResultActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // The dialog stays up until onError or showDevices dismisses it.
                    showDialog();
                    presenter.requestDevices();
                }
            }
        });
        // The presenter is built last, after the views and listener exist, because it gets this
        // activity as its view and may call back into those views.
        presenter = new MixPadScanPresenter(this, getIntent(), this);
    }

    @Override
    public void showFamily(Family family) {
        // A null family leaves the family text as it was.
        if (family != null) {
            familyView.setText(family.getFamilyName());
        }
    }

    @Override
    public void showQrCode(QRCode qrCode, String uid) {
        Logger2.getCommLogger().logDebug("qrCode:" + qrCode + ",uid:" + uid);
        uidView.setText(uid);
    }

    @Override
    public void onNoFamily() {
        familyView.setText("");
    }

    @Override
    public void onError(int error) {
        // The error code is shown as a toast and the page stays on the bind step.
        dismissDialog();
        ToastUtil.showErrorCode(error);
    }

    @Override
    public void showDevices(Device bleDevice, List<Device> devices, List<DeviceStatus> deviceStatuses) {
        dismissDialog();
        bound = true;
        navigationBar.setCenterTitleText(getString(R.string.binging_success));
        // The count is the size of the device list, or 0 when the list is null; for example, three
        // devices give the success text followed by " (3)".
        resultView.setText(getString(R.string.binging_success) + " (" + (devices != null ? devices.size() : 0) + ")");
    }
}
