/*
 * Runs the delete flow for one device passed in the intent under "device". Clicking the delete
 * label opens a bottom sheet of reasons; picking any reason row opens a confirmation dialog, and
 * confirming while online shows a progress dialog and sends the delete through deleteCallback.
 * onDeleteResult ends it: 0, or 8 on a device that is not type 114, finishes the screen; 8 on a
 * type-114 device shows a tip dialog that leads to MainActivity; any other code shows an error. A
 * refresh of the device table that no longer finds the device also returns to MainActivity, and
 * onDestroy stops the pending request.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.widget.dialog.ActionBottomDialog;
import com.zenlavex.homemate.roomfloor.widget.dialog.OnActionItemClickListener;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

/**
 * 更多
 */
public class DeviceMoreActivity extends BaseActivity {
    /**
     * Row indices of the reason sheet built in showReasonDialog: 0 is the title row and 1 to 4 are
     * the selectable reasons, so they must match the order of stringItems there.
     */
    public static final int REASON_TITLE = 0;    // 标题
    public static final int REASON_1 = 1;
    public static final int REASON_2 = 2;
    public static final int REASON_3 = 3;
    public static final int REASON_4 = 4;

    private TextView deleteTextView;
    /**
     * Set once in initViews from the intent; it chooses the type-114 texts and supplies the uid
     * and id used for deletion and refresh checks.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_more_activity);
        initViews();
    }


    private void initViews() {
        // The launching intent must carry a Serializable Device under the key "device".
        device = (Device) getIntent().getSerializableExtra("device");
        deleteTextView = (TextView) findViewById(R.id.deleteTextView);
        // The activity is the listener, so a click on this label arrives in onClick below.
        deleteTextView.setOnClickListener(this);
        // For a type-114 device the label is rebuilt by inserting the mixpad string into
        // delete_mixpad; other devices keep the layout's text.
        if (DeviceTypeHelper.getInstance().isType114Device(device)) {
            String mixpad = getString(R.string.mixpad);
            deleteTextView.setText(String.format(getString(R.string.delete_mixpad), mixpad));
        }

    }


    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * deleteTextView registers this activity as its listener, and the view is not inspected, so
     * the click always opens the reason sheet.
     */
    @Override
    public void onClick(View v) {
        showReasonDialog();
    }

    /**
     * 删除确认对话框
     */
    private void showDeleteConfirmDialog() {
        String mixpad = getString(R.string.mixpad);
        // 如果是114设备，则显示Mixpad
        String message = String.format(getString(R.string.delete_mixpad_content), mixpad, mixpad);
        // The mixpad text, with mixpad filled into both placeholders, is the default; every device
        // that is not type 114 gets vicenter_delete_content instead.
        if (!DeviceTypeHelper.getInstance().isType114Device(device)) {
            message = getString(R.string.vicenter_delete_content);
        }
        final CustomizeDialog dialog = new CustomizeDialog(this);
        OnBtnClickL btnClickL = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Offline, the confirmation is already dismissed and only a toast appears, so the
                // user must start again from the delete label.
                if (!NetworkUtil.isNetworkConnected(DeviceMoreActivity.this)) {
                    ToastUtil.showToastType(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    return;
                } else {
                    // The progress dialog goes up before the request, and onDeleteResult dismisses
                    // it; the request carries the device uid and the last logged-in user name.
                    showDialog();
                    deleteCallback.deleteDevice(device.getUid(), UserAccountStore.getLastLoginUserName(DeviceMoreActivity.this));
                }
            }
        };
        // Only the second button has a listener; the first gets null.
        dialog.showTwoBtnCustomDialog(message, ButtonTextStyle.DELETE_BTN, null, btnClickL);
    }

    /**
     * 删除Mixpad未能成功的提示框
     */
    private void showDeleteTipDialog() {
        // Reached only from onDeleteResult when a type-114 device returns 8; its button dismisses
        // the dialog and goes to MainActivity.
        final CustomizeDialog dialog = new CustomizeDialog(this);
        String mixpad = getString(R.string.mixpad);
        String message = String.format(getString(R.string.delete_mixpad_tip), mixpad, mixpad);
        dialog.showSingleBtnDialog(message);
        OnBtnClickL btnClickL = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                goToMainActivity();
            }
        };
        dialog.showSingleBtnDialog(message, ButtonTextStyle.KNOW_BTN, btnClickL);
        dialog.show();
    }

    /**
     * Kept so that showReasonDialog can return early while a sheet is already showing, which stops
     * repeated clicks from stacking sheets.
     */
    private ActionBottomDialog actionDialog;

    public void showReasonDialog() {
        if (actionDialog != null && actionDialog.isShowing()) {
            Logger2.getDebugLogger().logDebug("ActionBottomDialog is showing,just return");
            return;
        }

        // Order must match the REASON_ constants, since the click handler switches on the row
        // position.
        String[] stringItems = {getString(R.string.alarm_host_delete_reason_title),
                getString(R.string.alarm_host_delete_reason_1),
                getString(R.string.alarm_host_delete_reason_2),
                getString(R.string.alarm_host_delete_reason_3),
                getString(R.string.alarm_host_delete_reason_4)};
        //如果是114设备，性质不一样，用另外的提示文案
        if (DeviceTypeHelper.getInstance().isType114Device(device)) {
            // For type-114 devices only the title and the first reason are replaced; reasons 2 to
            // 4 stay the same.
            stringItems[REASON_TITLE] = String.format(getString(R.string.delete_mixpad_reason), getString(R.string.mixpad));
            stringItems[REASON_1] = getString(R.string.device_broeken);
        }
        actionDialog = new ActionBottomDialog(mContext, stringItems, null);
        actionDialog.setOnActionItemClickListener(new OnActionItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the title row returns before the dismiss below, so the sheet stays open;
                // each of rows 1 to 4 opens the same confirmation and then closes the sheet.
                switch (position) {
                    case REASON_TITLE:
                        return;

                    case REASON_1:
                        showDeleteConfirmDialog();
                        break;

                    case REASON_2:
                        showDeleteConfirmDialog();
                        break;

                    case REASON_3:
                        showDeleteConfirmDialog();
                        break;

                    case REASON_4:
                        showDeleteConfirmDialog();
                        break;
                }
                actionDialog.dismiss();
            }
        });
        actionDialog.setTitleVisible(false).setLayoutAnimation((LayoutAnimationController) null).show();
    }

    /**
     * 删除成功后提示框
     */
    private void showDeleteSuccessDialog() {
        // Both cancelling and pressing the button lead to finishAfterDelete, so either way the
        // user ends up on MainActivity.
        final CustomizeDialog deleteSuccessDialog = new CustomizeDialog(this);
        deleteSuccessDialog.setDialogTitleText(getString(R.string.delete_success));
        deleteSuccessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger2.getCommLogger().logWarn("Dialog canceled.");
                finishAfterDelete();
            }
        });
        OnBtnClickL btnClickL = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                deleteSuccessDialog.dismiss();
                finishAfterDelete();
            }
        };
        deleteSuccessDialog.showSingleBtnDialog(getString(R.string.vicenter_delete_success_content), ButtonTextStyle.KNOW_BTN, btnClickL);
    }


    /**
     * Created with this activity as its context and stopped in onDestroy; results come back in
     * onDeleteResult.
     */
    DeleteDeviceRequest deleteCallback = new DeleteDeviceRequest(DeviceMoreActivity.this) {
        @Override
        public void onDeleteResult(String uid, long deviceId, int result) {
            // A result that arrives while the activity is finishing or destroyed is dropped, so no
            // dialog is shown on a dead window.
            if (isFinishingOrDestroyed()) {
                return;
            }
            dismissDialog();
            // Example: 0 finishes; 8 on a type-114 device shows the tip dialog; 8 on any other
            // device finishes; a code such as 5 goes to showErrorCode as a toast.
            if (result == 0 || result == 8) {
                //114设备返回8的情况
                if (DeviceTypeHelper.getInstance().isType114Device(device) && result == 8) {
                    showDeleteTipDialog();
                } else {
                    finish();
                }
            } else {
                ToastUtil.showErrorCode(result);
            }
        }
    };

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Only refreshes that name the "device" table are checked; the device is reloaded by id,
        // and a null row means it is gone, so the screen returns to MainActivity.
        if (device != null && event != null) {
            if (event.tableNames.contains("device")) {
                Device refreshDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                if (refreshDevice == null) {
                    goToMainActivity();
                }
            }
        }
    }

    private void goToMainActivity() {
        // The MainEvent is posted on the default EventBus before MainActivity starts, and this
        // screen then finishes.
        EventBus.getDefault().post(new MainEvent(1, true));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 删除后finish
     */
    private void finishAfterDelete() {
        goToMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delete request is stopped through stopRequest after the base class has run its own
        // teardown.
        stopRequest(deleteCallback);
    }
}
