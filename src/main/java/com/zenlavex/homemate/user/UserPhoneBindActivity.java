/*
 * Binds a new number in three steps, in order. The typed number is sent an SMS code of type 2,
 * UserPhoneIdentifyActivity is started for result to check it, and on RESULT_OK the phone binding
 * is requested. The number is stored in phone when Next is pressed, so the later steps use the
 * same value. The Next button is enabled only while the input listener reports the text as valid.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.model.UserBindModel;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.smarthome.gynoid.R;

/**
 * Binds a new phone number to the account (after {@link UserPhoneInfoActivity} checked the old
 * one): the new number gets a code by SMS, {@link UserPhoneIdentifyActivity} checks it, and the
 * binding (type 1, phone) is asked of the server.
 */
public class UserPhoneBindActivity extends BaseActivity implements EditTextWithCompound.OnInputListener {

    /**
     * Request code of the UserPhoneIdentifyActivity step, matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    private static final int SMS_TYPE_BIND = 2;
    private static final int BIND_TYPE_PHONE = 1;

    private EditTextWithCompound phoneEditText;
    private Button nextButton;
    private SmsCodeRequest smsCodeRequest;
    private UserBindModel userBindModel;
    /**
     * Set on each Next press and reused for the identify screen and the bind request.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone_bind);
        phoneEditText = (EditTextWithCompound) findViewById(R.id.userPhoneEditText);
        phoneEditText.setType(1);
        phoneEditText.setNeedRestrict(false);
        phoneEditText.setOnInputListener(this);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        // Starts disabled; onRightful enables it, and onUnlawful and onClearText disable it again.
        nextButton.setEnabled(false);
        smsCodeRequest = new SmsCodeRequest(mAppContext) {
            @Override
            public void onGetSmsCodeResult(int result) {
                onSmsCodeResult(result);
            }
        };
        userBindModel = new UserBindModel(mAppContext) {
            @Override
            public void onBindResult(long serial, int result) {
                dismissDialog();
                // Result 0 is success, and the caller gets RESULT_OK; any other result is shown as
                // an error code and the screen stays open for another try.
                if (result == 0) {
                    ToastUtil.showToastResId(R.string.binging_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.nextButton) {
            return;
        }
        // Checked before any dialog is shown, so a press while offline only shows a toast.
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            ToastUtil.showToastResId(R.string.net_not_connect);
            return;
        }
        phone = phoneEditText.getText().toString().trim();
        showDialog(this, getString(R.string.user_identify_getting_code));
        smsCodeRequest.startGetSmsCode2(phone, SMS_TYPE_BIND);
    }

    private void onSmsCodeResult(int result) {
        // The SMS answer can arrive after the screen has closed; in that case no dialog or new
        // screen is touched.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        if (result == 0) {
            Intent intent = new Intent(this, UserPhoneIdentifyActivity.class);
            intent.putExtra("user_contact", phone);
            intent.putExtra("get_sms_type", SMS_TYPE_BIND);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (result == 13) {
            // Result 13 gets its own register_exist message; other nonzero results go to the
            // generic error toast.
            ToastUtil.showToastResId(R.string.register_exist);
        } else {
            ToastUtil.showErrorCode(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed code check returns without binding; the number bound is the one
        // saved when Next was pressed.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            showDialog();
            userBindModel.requestBind(BIND_TYPE_PHONE, phone, null);
        }
    }

    @Override
    public void onRightful(EditTextWithCompound editText) {
        nextButton.setEnabled(true);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editText) {
        nextButton.setEnabled(false);
    }

    @Override
    public void onClearText(EditTextWithCompound editText) {
        nextButton.setEnabled(false);
    }

    @Override
    public void onCancelClick(View view) {
        // Both requests are stopped whether or not they were started.
        stopRequest(smsCodeRequest, userBindModel);
    }

    @Override
    protected void onDestroy() {
        // Stopped before the base teardown, so no answer is handled after the screen is gone.
        stopRequest(smsCodeRequest, userBindModel);
        super.onDestroy();
    }
}
