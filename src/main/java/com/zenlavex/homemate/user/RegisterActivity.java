/*
 * Takes a phone number, asks for an SMS code for it, and hands off to the code and password
 * screens. The next button is enabled only while the agreement box is ticked and the number field
 * is rightful. The box click and the field's input callbacks keep it in step with both. A click
 * sends the trimmed number to SmsCodeRequest behind a progress dialog, and onSmsCodeResult routes
 * the answer. A RESULT_OK from the code screen opens the password screen and closes this one with
 * RESULT_OK.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

/**
 * Registration by phone: the number (checked as a phone number) gets a code by SMS once the user
 * accepts the user agreement; {@link UserPhoneIdentifyActivity} checks the code, and
 * {@link RegisterPasswordSetActivity} sets the password and registers. A number already
 * registered shows the register_exist tip. The email button opens the email registration.
 */
public class RegisterActivity extends BaseActivity implements EditTextWithCompound.OnInputListener {

    /**
     * Matched in onActivityResult, so only the phone-code screen's answer moves registration
     * forward.
     */
    private static final int REQUEST_CODE = 1;

    private EditTextWithCompound phoneEditText;
    private TextView tipTextView;
    private Button nextButton;
    private ImageView licenseChoiceImageView;
    /**
     * Starts false, so the agreement must be ticked before the next button can be enabled.
     */
    private boolean licenseChecked;
    private SmsCodeRequest smsCodeRequest;
    /**
     * Taken when next is clicked and reused for both later intents, so later edits to the field do
     * not change the number passed on.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        phoneEditText = (EditTextWithCompound) findViewById(R.id.userPhoneEditText);
        phoneEditText.setType(1);
        phoneEditText.setNeedRestrict(false);
        phoneEditText.setOnInputListener(this);
        phoneEditText.setHint(String.format(getString(R.string.common_enter), getString(R.string.user_phone)));
        tipTextView = (TextView) findViewById(R.id.userPhoneTipTextView);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        // Disabled at the start because the agreement box starts unticked.
        nextButton.setEnabled(false);
        findViewById(R.id.emailRegisterButton).setOnClickListener(this);
        findViewById(R.id.tv_agree_lincese).setOnClickListener(this);
        licenseChoiceImageView = (ImageView) findViewById(R.id.iv_lincese_choice);
        licenseChoiceImageView.setOnClickListener(this);
        // The anonymous subclass only forwards the result to onSmsCodeResult, which also handles
        // answers that arrive after the screen has closed.
        smsCodeRequest = new SmsCodeRequest(mAppContext) {
            @Override
            public void onGetSmsCodeResult(int result) {
                onSmsCodeResult(result);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Register_Phome_Next), null);
                if (NetworkUtil.isNetworkConnected(mAppContext)) {
                    phone = phoneEditText.getText().toString().trim();
                    showDialog(this, getString(R.string.user_identify_getting_code));
                    // The dialog shown just above stays up until onSmsCodeResult dismisses it or
                    // the user cancels it.
                    smsCodeRequest.startGetSmsCode2(phone, 0);
                } else {
                    ToastUtil.showToastResId(R.string.net_not_connect);
                }
                break;
            case R.id.emailRegisterButton:
                // Email registration replaces this screen; finishing here means back does not
                // return to the phone form.
                startActivity(new Intent(mContext, RegisterEmailVerficationfActivity.class));
                finish();
                break;
            case R.id.tv_agree_lincese:
                AgreementHelper.showUserAgreement(this);
                break;
            case R.id.iv_lincese_choice:
                // Each tap flips the flag, swaps the icon and recomputes the button, e.g. ticking
                // with a rightful number enables next, and unticking disables it again.
                licenseChecked = !licenseChecked;
                licenseChoiceImageView.setImageResource(licenseChecked ? R.drawable.icon_device_choiced_small
                        : R.drawable.icon_circle_white_small);
                nextButton.setEnabled(licenseChecked && phoneEditText.isRightful());
                break;
        }
    }

    private void onSmsCodeResult(int result) {
        // Returns early once the activity is finishing or destroyed, so a late answer touches no
        // views.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        if (result == 0) {
            Intent intent = new Intent(this, UserPhoneIdentifyActivity.class);
            intent.putExtra("user_contact", phone);
            // Passes on the same 0 that the request used with startGetSmsCode2.
            intent.putExtra("get_sms_type", 0);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (result == 13) {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(R.string.register_exist);
            phoneEditText.setUnlawful();
        } else if (result == 1) {
            ToastUtil.showToastResId(R.string.user_identify_send_fail);
        } else if (result == 10261) {
            ToastUtil.showToastResId(R.string.TIMEOUT);
        } else {
            ToastUtil.showErrorCode(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the code screen, leaves the user on this form.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, RegisterPasswordSetActivity.class);
            intent.putExtra("user_contact", phone);
            intent.putExtra("register_type", "register_type_phone");
            startActivity(intent);
            // Lets this screen's caller know that registration went on to the password step.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRightful(EditTextWithCompound editText) {
        tipTextView.setVisibility(View.GONE);
        // A rightful number is not enough on its own: the button also needs the agreement box
        // ticked.
        nextButton.setEnabled(licenseChecked);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editText) {
        tipTextView.setVisibility(View.GONE);
        nextButton.setEnabled(false);
    }

    @Override
    public void onClearText(EditTextWithCompound editText) {
        // Clearing only hides the tip; the button state is left to onRightful and onUnlawful.
        tipTextView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelClick(View view) {
        // Cancelling the progress dialog stops the pending SMS request.
        smsCodeRequest.stopRequest();
    }

    @Override
    protected void onDestroy() {
        // Stops the request before the activity is torn down.
        smsCodeRequest.stopRequest();
        super.onDestroy();
    }
}
