/*
 * Fills in IdentifyCodeActivity for phones. requestCode sends an SMS code to contact and routes
 * the reply to onCodeSent; checkCode verifies the typed code and routes the reply to
 * onCodeChecked. Each request object is created once on first use and reused for resends and
 * checks, and stopRequests stops both.
 */
package com.zenlavex.homemate.user;

import android.content.Context;

import com.zenlavex.homemate.model.CheckSmsCodeRequest;
import com.zenlavex.homemate.model.SmsCodeRequest;

/**
 * Code check of a phone number (user_contact) by SMS; get_sms_type is the kind of code asked of
 * the server.
 */
public class UserPhoneIdentifyActivity extends IdentifyCodeActivity {

    private SmsCodeRequest smsCodeRequest;
    private CheckSmsCodeRequest checkSmsCodeRequest;

    @Override
    protected void requestCode() {
        if (smsCodeRequest == null) {
            smsCodeRequest = new PhoneCodeRequest(mAppContext);
        }
        // Without a get_sms_type extra, the type is 1; UserPhoneBindActivity passes 2.
        smsCodeRequest.startGetSmsCode2(contact, getIntent().getIntExtra("get_sms_type", 1));
    }

    @Override
    protected void checkCode(String code) {
        if (checkSmsCodeRequest == null) {
            checkSmsCodeRequest = new CheckSmsCodeRequest(mAppContext) {
                @Override
                public void onVerifySmsCodeResult(int result, String phone) {
                    onCodeChecked(result);
                }
            };
        }
        checkSmsCodeRequest.verifySmsCode(contact, code);
    }

    @Override
    protected void stopRequests() {
        stopRequest(smsCodeRequest, checkSmsCodeRequest);
    }

    /**
     * A named inner class, so the send reply reaches this activity's onCodeSent.
     */
    private class PhoneCodeRequest extends SmsCodeRequest {

        PhoneCodeRequest(Context context) {
            super(context);
        }

        @Override
        public void onGetSmsCodeResult(int result) {
            onCodeSent(result);
        }
    }
}
