/*
 * Supplies the email side of the code check to IdentifyCodeActivity. requestCode asks the server
 * to mail a code to contact, and checkCode verifies the typed code. Both answers go back to the
 * base through onCodeSent and onCodeChecked.
 */
package com.zenlavex.homemate.user;

import android.content.Context;

import com.zenlavex.homemate.model.CheckEmailCodeRequest;
import com.zenlavex.homemate.model.EmailCodeRequest;

/**
 * Code check of an email address (user_contact); get_email_type is the kind of code asked of the
 * server.
 */
public class UserEmailIdentifyActivity extends IdentifyCodeActivity {

    private EmailCodeRequest emailCodeRequest;
    private CheckEmailCodeRequest checkEmailCodeRequest;

    @Override
    protected void requestCode() {
        // Created once and reused, so a resend goes through the same request object; the code type
        // defaults to 0 when the extra is missing.
        if (emailCodeRequest == null) {
            emailCodeRequest = new MailCodeRequest(mAppContext);
        }
        emailCodeRequest.startGetEmailCode(contact, getIntent().getIntExtra("get_email_type", 0));
    }

    @Override
    protected void checkCode(String code) {
        if (checkEmailCodeRequest == null) {
            checkEmailCodeRequest = new CheckEmailCodeRequest(mAppContext) {
                @Override
                public void onVerifyEmailCodeResult(int result, String email) {
                    onCodeChecked(result);
                }
            };
        }
        checkEmailCodeRequest.verifyEmailCode(contact, code);
    }

    @Override
    protected void stopRequests() {
        // Either request may still be null here if it was never started.
        stopRequest(emailCodeRequest, checkEmailCodeRequest);
    }

    private class MailCodeRequest extends EmailCodeRequest {

        MailCodeRequest(Context context) {
            super(context);
        }

        @Override
        public void onEmailCodeResult(int result) {
            onCodeSent(result);
        }
    }
}
