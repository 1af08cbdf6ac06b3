/*
 * Turns a scanned MixPad QR code into the next screen. handleQrCode pulls a token from the scan
 * text and asks FamilyRequest for a uid with the current user's id. The asynchronous callback then
 * picks a route: a family result opens FamilyCaptureResultActivity, an account-missing flag opens
 * an upgrade dialog, otherwise MixPadScanResultActivity opens. Error 502 shows an overdue dialog
 * and other errors show a toast. The scanned QRCode and the optional BLE device ride along as
 * intent extras, and every dialog closes the host activity when it goes away.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseQrCodeHandler;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.account2.FamilyRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.dialog.ImageDialog;
import com.smarthome.gynoid.R;

public class MixPadQrScanPresenter extends BaseQrCodeHandler {

    /**
     * The callback reads this field only when the result arrives, so a value passed to
     * setBleDevice before then is the one forwarded.
     */
    private Device bleDevice;

    public MixPadQrScanPresenter(BaseActivity activity, Device bleDevice) {
        super(activity);
        this.bleDevice = bleDevice;
    }

    @Override
    public void handleQrCode(QRCode qrCode, final String result) {
        this.qrCode = qrCode;
        // For example, "a=1&content=XYZ&b=2" yields "XYZ". Text with no "content=" segment, or an
        // empty value after it, yields "" and takes the rescan branch.
        String token = parseToken(result);
        Logger2.getCommLogger().logDebug("qrCode:" + qrCode + ",result:" + result + ",token:" + token);
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showToastResId(R.string.pls_rescan_qr_code);
            // Nothing is requested for an unusable code. The user must open the scanner again.
            activity.finish();
            return;
        }

        FamilyRequest familyRequest = new FamilyRequest() {
            @Override
            public void onFamilyResult(int result, String uid, Family family, boolean accountNoExist) {
                if (result == 0) {
                    Logger2.getCommLogger().logInfo("uid:" + uid + ",family:" + family);
                    Intent intent = new Intent();
                    intent.putExtra("uid", uid);
                    // The field is read at callback time, not the parameter. A later handleQrCode
                    // call that runs before this callback would replace which QRCode is forwarded.
                    intent.putExtra("QRCode", MixPadQrScanPresenter.this.qrCode);
                    // The extra is omitted rather than put as null, so the receiver can test for
                    // its presence.
                    if (null != bleDevice) {
                        intent.putExtra("ble_device", bleDevice);
                    }
                    if (family != null) {
                        intent.putExtra("family_key", family);
                        ActivityStackManager.startActivityWithIntentAndFinish(activity, FamilyCaptureResultActivity.class, intent);
                    } else {
                        Logger2.getCommLogger().logDebug("是否弹框引导升级MixPad系统。isPeatUid:" + accountNoExist);
                        // A zero result with no family still splits two ways: the account flag
                        // leads to the upgrade guidance dialog, and its absence leads to the
                        // scan-result screen with the uid.
                        if (accountNoExist) {
                            showUpgradeDialog();
                        } else {
                            ActivityStackManager.startActivityWithIntentAndFinish(activity, MixPadScanResultActivity.class, intent);
                        }
                    }
                } else {
                    Logger2.getCommLogger().logError("result:" + result);
                    // 502 is the only error code that gets a dialog, using the QR-code-overdue
                    // text; every other non-zero code goes to ToastUtil.showErrorCode.
                    if (result == 502) {
                        showOverdueDialog();
                    } else {
                        ToastUtil.showErrorCode(result);
                        activity.finish();
                    }
                }
            }
        };
        // The current user's id and the parsed token form the whole request.
        String userId = UserAccountStore.getCurrentUserId(activity.getApplicationContext());
        familyRequest.requestUid(userId, token);
    }

    private void showUpgradeDialog() {
        if (activity == null) {
            Logger2.getCommLogger().logError("mBaseActivity is null.");
            return;
        }
        ImageDialog imageDialog = ImageDialog.newInstance(" ", R.drawable.mixpad_system_upgrade_tip,
                activity.getString(R.string.mixpad_system_upgrad_guide, activity.getString(R.string.mixpad)),
                activity.getString(R.string.know));
        imageDialog.setWidthPercent(85);
        imageDialog.setHeightPercent(60);
        imageDialog.setImgScaleType(ImageView.ScaleType.FIT_CENTER);
        imageDialog.setContentGravity(Gravity.CENTER);
        imageDialog.setTitleVisibility(View.INVISIBLE);
        imageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.getCommLogger().logDebug("Click know button.");
                // The button and the dismiss listener both finish the activity, so the guidance
                // screen closes however the dialog ends.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        imageDialog.show(activity.getFragmentManager(), null);
    }

    private void showOverdueDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(activity);
        customizeDialog.setDialogTitleText(activity.getString(R.string.tip));
        customizeDialog.showSingleBtnDialog(activity.getString(R.string.qr_code_overdue), true,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        activity.finish();
                    }
                });

    }

    /**
     * Splits on "&" and scans the segments in order, stopping at the first one that contains
     * "content=". It returns everything after the first occurrence of that marker in that segment.
     * The text must not be null, since String.split is called on it directly.
     */
    private String parseToken(String text) {
        String token = "";
        String split = "&";
        String[] texts = text.split(split);
        if (texts != null && texts.length > 0) {
            for (String s : texts) {
                if (s.contains("content=")) {
                    token = s.substring(s.indexOf("content=") + "content=".length());
                    break;
                }
            }
        }
        return token;
    }

    /**
     * Swaps the device attached as the "ble_device" extra for any callback that has not yet
     * arrived.
     */
    public void setBleDevice(Device bleDevice) {
        this.bleDevice = bleDevice;
    }

}
