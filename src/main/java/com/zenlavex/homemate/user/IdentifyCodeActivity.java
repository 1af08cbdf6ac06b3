/*
 * Drives a verification-code screen whose server calls are left to subclasses, through
 * requestCode, checkCode and stopRequests. Subclasses report back by calling onCodeSent and
 * onCodeChecked. Each request first shows a progress dialog, which the matching callback
 * dismisses. A successful send (result 0) starts the 60-second countdown that keeps the get-code
 * button disabled. Pending requests are stopped when the dialog is cancelled or the screen is
 * destroyed.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.smarthome.gynoid.R;

/**
 * Verification code screen of a phone or an email (user_contact): gets the code (at once when
 * is_auto_countdown is false, else the code was just sent and only the resend countdown runs),
 * checks the code that the user types, and then ends with RESULT_OK and the contact and code
 * (user_contact, code) in the result.
 */
public abstract class IdentifyCodeActivity extends BaseActivity {

    /**
     * Gives a 60 000 ms timer that ticks every 1000 ms.
     */
    private static final int RESEND_SECONDS = 60;

    protected String contact;
    private EditTextWithCompound codeEdit;
    private Button getCodeButton;
    private Button nextButton;
    /**
     * Holds the code as it was submitted, so onCodeChecked returns the string that was actually
     * checked even if the field changed meanwhile.
     */
    private String code;
    private CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_identify);
        contact = getIntent().getStringExtra("user_contact");
        ((TextView) findViewById(R.id.contactTextView)).setText(contact);
        codeEdit = (EditTextWithCompound) findViewById(R.id.codeEditText);
        codeEdit.setNeedRestrict(false);
        getCodeButton = (Button) findViewById(R.id.getCodeButton);
        getCodeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        // The extra defaults to true, so without it no code is requested on entry and only the
        // countdown runs.
        if (getIntent().getBooleanExtra("is_auto_countdown", true)) {
            startResendCountdown();
        } else {
            getCode();
        }
    }

    /**
     * Asks the server to send the code to the contact; the answer goes to onCodeSent.
     */
    protected abstract void requestCode();

    /**
     * Asks the server whether code is the one sent; the answer goes to onCodeChecked.
     */
    protected abstract void checkCode(String code);

    /**
     * Called from onCancelClick and again from onDestroy, so it may run when nothing is pending.
     */
    protected abstract void stopRequests();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getCodeButton) {
            getCode();
        } else if (v.getId() == R.id.nextButton) {
            // Trimmed first, so input made only of spaces counts as empty and shows the hint
            // toast.
            code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToastResId(R.string.user_identify_code_hint);
            } else if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                ToastUtil.showErrorCode(10319);
            } else {
                showDialog(this, getString(R.string.user_identify_checking_code));
                checkCode(code);
            }
        }
    }

    private void getCode() {
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            ToastUtil.showErrorCode(10319);
            return;
        }
        showDialog(this, getString(R.string.user_identify_getting_code));
        requestCode();
    }

    protected void onCodeSent(int result) {
        // Answers can arrive after the screen has begun closing; returning early keeps them off
        // the dialog and the views.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        // 0 starts the countdown, 1 shows the send-failure toast, 10261 shows the timeout toast,
        // and any other code goes to showErrorCode.
        if (result == 0) {
            startResendCountdown();
        } else if (result == 1) {
            ToastUtil.showToastResId(R.string.user_identify_send_fail);
        } else if (result == 10261) {
            ToastUtil.showToastResId(R.string.TIMEOUT);
        } else {
            ToastUtil.showErrorCode(result);
        }
    }

    protected void onCodeChecked(int result) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        if (result == 0) {
            // The caller receives the same contact it passed in, together with the code that the
            // server accepted.
            Intent data = new Intent();
            data.putExtra("user_contact", contact);
            data.putExtra("code", code);
            setResult(RESULT_OK, data);
            finish();
        } else if (result == 10261) {
            ToastUtil.showToastResId(R.string.TIMEOUT);
        } else {
            ToastUtil.showErrorCode(result);
        }
    }

    private void startResendCountdown() {
        getCodeButton.setEnabled(false);
        // Cancels any earlier timer, so a second successful send does not leave two timers writing
        // to the button.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new CountDownTimer(RESEND_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are floored to whole seconds, e.g. 59 400 ms shows 59.
                getCodeButton.setText(getString(R.string.user_identify_resend_countdown, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The only place in this class that enables the button again after the countdown
                // disabled it.
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.user_identify_resend);
            }
        }.start();
    }

    @Override
    public void onCancelClick(View v) {
        stopRequests();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks, so the timer does not touch the button after the activity is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        stopRequests();
        super.onDestroy();
    }
}
