/*
 * Next checks the network, normalises the input, picks email or SMS by pattern and asks for a
 * code. The answer is moved to the UI thread; on success the identify screen opens for a result.
 * When that screen returns OK with the code, this screen builds the PasswordSetActivity intent and
 * finishes. contact and isEmail carry state between the two steps and are put in the saved
 * instance state, so a re-created screen can still finish the second step.
 */
package com.zenlavex.homemate.user.password;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.user.UserEmailIdentifyActivity;
import com.zenlavex.homemate.user.UserPhoneIdentifyActivity;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.smarthome.gynoid.R;

/**
 * Forgotten password: the account's phone number or email gets a code (SMS or email, type 1);
 * {@link UserPhoneIdentifyActivity} or {@link UserEmailIdentifyActivity} checks it, and
 * {@link PasswordSetActivity} sets the new password (user_contact, the code as pwd, and
 * activity_start, the screen that opened this one), binds the contact again and signs in with it.
 */
public class PasswordForgotActivity extends BaseActivity implements EditTextWithCompound.OnInputListener {

    /**
     * Tells the identify screen's answer apart in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Sent with the code request and passed on to the identify screen, so the code checked there
     * is of the same type.
     */
    private static final int CODE_TYPE_RESET = 1;

    private EditTextWithCompound accountEditText;
    private Button nextButton;
    private SmsCodeRequest smsCodeRequest;
    private EmailCodeRequest emailCodeRequest;
    private String contact;
    private boolean isEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here so that onActivityResult, after a re-creation, still knows the contact and
        // its kind.
        if (savedInstanceState != null) {
            contact = savedInstanceState.getString("contact");
            isEmail = savedInstanceState.getBoolean("is_email");
        }
        setContentView(R.layout.activity_password_forgot);
        accountEditText = (EditTextWithCompound) findViewById(R.id.accountEditText);
        accountEditText.setType(3);
        accountEditText.setNeedRestrict(false);
        // Next is enabled only while the input listener reports valid input; it starts disabled
        // below.
        accountEditText.setOnInputListener(this);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        // Both requests run on the app context and pass their result code to onCodeResult, so
        // email and SMS share one result path.
        smsCodeRequest = new SmsCodeRequest(mAppContext) {
            @Override
            public void onGetSmsCodeResult(int result) {
                onCodeResult(result);
            }
        };
        emailCodeRequest = new EmailCodeRequest(mAppContext) {
            @Override
            public void onEmailCodeResult(int result) {
                onCodeResult(result);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The activity is also the click listener; any view other than Next is ignored.
        if (v.getId() != R.id.nextButton) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            ToastUtil.showToastResId(R.string.net_not_connect);
            return;
        }
        contact = accountEditText.getText().toString().trim().toLowerCase();
        isEmail = Patterns.EMAIL_ADDRESS.matcher(contact).matches();
        // onCodeResult closes this dialog once the answer arrives.
        showDialog(this, getString(R.string.user_identify_getting_code));
        if (isEmail) {
            emailCodeRequest.startGetEmailCode(contact, CODE_TYPE_RESET);
        } else {
            smsCodeRequest.startGetSmsCode2(contact, CODE_TYPE_RESET);
        }
    }

    /**
     * Result 0 opens the identify screen, 1 shows the send-failure toast, 10261 shows the TIMEOUT
     * text, and any other code gets its own error toast.
     */
    private void onCodeResult(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An answer that arrives after the screen has closed is dropped, with nothing
                // shown or started.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                if (result == 0) {
                    Intent intent = new Intent(PasswordForgotActivity.this,
                            isEmail ? UserEmailIdentifyActivity.class : UserPhoneIdentifyActivity.class);
                    intent.putExtra("user_contact", contact);
                    intent.putExtra(isEmail ? "get_email_type" : "get_sms_type", CODE_TYPE_RESET);
                    startActivityForResult(intent, REQUEST_CODE);
                } else if (result == 1) {
                    ToastUtil.showToastResId(R.string.user_identify_send_fail);
                } else if (result == 10261) {
                    ToastUtil.showToastResId(R.string.TIMEOUT);
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer with data for this request goes on; a cancel or back keeps the user
        // here to try again.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, PasswordSetActivity.class);
            intent.putExtra("user_contact", contact);
            // The code returned by the identify screen is passed on as "pwd".
            intent.putExtra("pwd", data.getStringExtra("code"));
            // activity_start is passed through unchanged from the intent that opened this screen.
            intent.putExtra("activity_start", getIntent().getStringExtra("activity_start"));
            // The checked contact stays the account's (bound again, type 1 phone, 2 e-mail), and
            // the new password signs in under it.
            intent.putExtra("set_view_type", isEmail ? 2 : 1);
            intent.putExtra("get_bind_type", isEmail ? 2 : 1);
            intent.putExtra(isEmail ? "get_bind_email" : "get_bind_phone", contact);
            startActivity(intent);
            // Finishing here means back from the set screen does not return to this one.
            finish();
        }
    }

    @Override
    public void onRightful(EditTextWithCompound editText) {
        // Valid input enables Next; invalid or cleared input disables it.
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
        // Cancelling the progress stops both requests, whichever of them is running.
        stopRequest(smsCodeRequest, emailCodeRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("contact", contact);
        outState.putBoolean("is_email", isEmail);
    }

    @Override
    protected void onDestroy() {
        // Requests are stopped when the screen goes away; onCodeResult also checks the screen's
        // state for any answer that still arrives.
        stopRequest(smsCodeRequest, emailCodeRequest);
        super.onDestroy();
    }
}
