/*
 * Drives the first step of email sign-up: the user types an email, ticks the agreement box and
 * presses next, which asks the server through VerifyCodeRequest to send a code to that address.
 * The next button is enabled only while the email validator reports a valid address and the
 * agreement is ticked, so toggleLicenseChecked, onRightful and onUnlawful each re-check the other
 * condition. Server results arrive through VerifyCodeRequest and are posted to the UI thread.
 * Success opens the code-entry screen, and its OK result leads to password setup with the email
 * and the email register type.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

/**
 * 邮箱注册界面
 */
public class RegisterEmailVerficationfActivity extends BaseActivity
        implements View.OnClickListener, EditTextWithCompound.OnInputListener, ProgressDialogFragment.OnCancelClickListener {

    /**
     * Request code shared by both screens started for result here; onActivityResult reacts only to
     * this value.
     */
    private static final int REQUEST_CODE = 0;
    private static final int REQUEST_CODE_ALT = 1;
    private TextView tipTextView;
    private EditTextWithCompound emailEditText;
    private Button nextButton;
    private Button phoneRegisterButton;
    /**
     * Created once in initViews and reused for every send; cancelled in onDestroy and stopped from
     * the progress dialog's cancel button.
     */
    private VerifyCodeRequest verifyCodeRequest;
    /**
     * Captured when next is pressed, then handed to the login, code-entry and password screens;
     * null until then.
     */
    private String email;
    private ImageView licenseChoiceImageView;
    /**
     * Starts unticked, so the next button cannot be enabled until the user ticks the box.
     */
    private boolean licenseChecked = false;
    private TextView licenseTextView;
    /**
     * Holds the last span built by buildLinkSpan; rebuilt each time the email-exists tip is shown.
     */
    private SpannableString linkText = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email_verfication);
        initViews();
    }

    private void initViews() {
        licenseTextView = (TextView) findViewById(R.id.tv_agree_lincese);
        emailEditText = (EditTextWithCompound) findViewById(R.id.userEmailEditText);
        emailEditText.setType(2);
        emailEditText.setOnInputListener(this);
        emailEditText.setNeedRestrict(false);
        emailEditText.setBackgroundTransparent();
        emailEditText.setHint(String.format(getString(R.string.common_enter), getString(R.string.user_email)));
        tipTextView = (TextView) findViewById(R.id.userEmailTipTextView);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        phoneRegisterButton = (Button) findViewById(R.id.phoneRegisterButton);
        phoneRegisterButton.setOnClickListener(this);
        // When the app setting object is absent, the button keeps whatever visibility the layout
        // gives it; otherwise it shows only when SMS registration reports the value 1.
        if (ViHomeProApp.sAppSetting != null) {
            if (AppSettingUtil.getSmsRegisterEnable() == 1) {
                phoneRegisterButton.setVisibility(View.VISIBLE);
            } else {
                phoneRegisterButton.setVisibility(View.GONE);
            }
        }
        verifyCodeRequest = new VerifyCodeRequest(mAppContext);
        licenseChoiceImageView = (ImageView) findViewById(R.id.iv_lincese_choice);
        licenseChoiceImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLicenseChecked();
            }
        });
        // Must run after licenseTextView is looked up, since the spans built here are set on it
        // and also call toggleLicenseChecked.
        setupLicenseText();
    }

    private void setupLicenseText() {
        licenseTextView.setText(buildLicenseSpan(buildLicenseText()));
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the
        // agreement links would not respond.
        licenseTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Picks the format string with or without a privacy policy part; either way the result must
     * contain the exact user-agreement label text, which buildLicenseSpan searches for.
     */
    private String buildLicenseText() {
        // 不显示隐私政策时只提示用户协议
        if (!AgreementHelper.hasPrivacyUrl(mAppContext)) {
            return String.format(getResources().getString(R.string.user_lincense_simple),
                    getString(R.string.login_agress),
                    getString(R.string.localizable_userlicense));
        }
        return String.format(getResources().getString(R.string.user_lincense),
                getString(R.string.login_agress),
                getString(R.string.localizable_userlicense),
                getString(R.string.device_set_remote_bind_suiyitie_tips2),
                getString(R.string.Localizable_Privacy));
    }

    /**
     * Flips the agreement state and swaps between the tinted tick icon and the empty circle;
     * ticking enables next only if the email is already valid, while unticking always disables it.
     */
    private void toggleLicenseChecked() {
        licenseChecked = !licenseChecked;
        if (licenseChecked) {
            Drawable tintDrawable = ThemeDrawableFactory.getInstance().getTopicTintedDrawable(mContext, R.drawable.icon_device_choiced_small);
            licenseChoiceImageView.setImageDrawable(tintDrawable);
            if (emailEditText.isRightful()) {
                nextButton.setEnabled(true);
            }
        } else {
            nextButton.setEnabled(false);
            licenseChoiceImageView.setImageResource(R.drawable.icon_circle_white_small);
        }
    }

    /**
     * Finds the agreement and privacy labels by text search and makes three click regions: the
     * text before the agreement label toggles the tick, the agreement label opens the user
     * agreement, and the privacy label opens the privacy policy. If a label is absent, indexOf
     * gives -1; in the simple text without a privacy part, privacyLabelStart is -1, so the third
     * setSpan throws, is logged, and only the first two regions exist.
     */
    private SpannableString buildLicenseSpan(String licenseLabel) {
        String userLicenseStr = getString(R.string.localizable_userlicense).toString();
        String privacyStr = getString(R.string.Localizable_Privacy).toString();
        // End offsets are derived from the starts, e.g. a label found at 10 with length 4 spans 10
        // to 14; a missing label yields -1 to its length minus 1.
        final int userLabelStart = licenseLabel.indexOf(userLicenseStr);
        final int userLabelEnd = userLabelStart + userLicenseStr.length();
        final int privacyLabelStart = licenseLabel.indexOf(privacyStr);
        final int privacyLabelEnd = privacyLabelStart + privacyStr.length();

        SpannableString distanceSpan = new SpannableString(licenseLabel);
        try {
            distanceSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    toggleLicenseChecked();
                    // The text is rebuilt after the toggle so fresh spans are set on the view.
                    setupLicenseText();
                }
                public void updateDrawState(TextPaint ds) {
                    // Removes the default link underline so the clickable prefix looks like plain
                    // text.
                    ds.setUnderlineText(false);
                }
            }, 0, userLabelStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Paints a fully transparent background over the same prefix region.
            distanceSpan.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), 0, userLabelStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            distanceSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementHelper.showUserAgreement(RegisterEmailVerficationfActivity.this);
                }
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, userLabelStart, userLabelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            distanceSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementHelper.showPrivacyPolicy(RegisterEmailVerficationfActivity.this);
                }
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, privacyLabelStart, privacyLabelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        // Link colour comes from fontColor when it is set, else from the green resource; a missing
        // label makes setSpan throw, caught here, which still leaves the agreement label coloured
        // because it is set first.
        try {
            if (!TextUtils.isEmpty(fontColor)) {
                distanceSpan.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), userLabelStart, userLabelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                distanceSpan.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), privacyLabelStart, privacyLabelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                distanceSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), userLabelStart, userLabelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                distanceSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), privacyLabelStart, privacyLabelEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            Logger2.getCommDebugLogger().logException(e);
        } catch (Resources.NotFoundException e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        return distanceSpan;
    }

    /**
     * Builds a span for the tip text covering distanceStart to distanceEnd, adding an underline, a
     * click handler and a link colour, each in its own try so a failure in one still lets the
     * later ones apply. The click handler compares the whole label, not the clicked region: the
     * email-exists message goes to login, any other label opens the user agreement.
     */
    private SpannableString buildLinkSpan(final String linkLabel, int distanceStart, int distanceEnd) {

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Register_Email_Agreement), null);
                if (getString(R.string.register_exist).equals(linkLabel)) {
                    goToLogin();
                } else {
                    AgreementHelper.showUserAgreement(RegisterEmailVerficationfActivity.this);
                }
            }
        };
        linkText = new SpannableString(linkLabel);
        try {
            linkText.setSpan(new UnderlineSpan(), distanceStart, distanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        try {
            linkText.setSpan(new ListenerClickableSpan(onClickListener), distanceStart, distanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        try {
            if (!TextUtils.isEmpty(fontColor)) {
                linkText.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), distanceStart, distanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                linkText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), distanceStart, distanceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return linkText;
    }

    /**
     * Passes the entered email under "account" so the login screen receives it, then closes this
     * screen.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login_entry", "RegisterEmailActivity");
        intent.putExtra("account", email);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Register_Phome_Next), null);
                // With no network, only a toast is shown and no request or dialog starts.
                if (NetworkUtil.isNetworkConnected(mAppContext)) {
                    showDialog(RegisterEmailVerficationfActivity.this, getString(R.string.user_identify_getting_code));
                    email = emailEditText.getText().toString();
                    // The dialog stays up until onEmailCodeResult dismisses it or the user cancels
                    // it through onCancelClick.
                    verifyCodeRequest.startGetEmailCode(email, 0);
                } else {
                    ToastUtil.showToastResId(R.string.net_not_connect);
                }
                break;
            case R.id.phoneRegisterButton:
                goToPhoneRegister();
                // This screen closes right after launching phone registration.
                finish();
                break;
        }
    }

    private void goToPhoneRegister() {
        Intent intent = new Intent(mContext, RegisterActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClearText(EditTextWithCompound editTextWithCompound) {
        showEmailError(false);
    }

    /**
     * Called by the email field when its text passes validation; next is enabled only if the
     * agreement is also ticked.
     */
    @Override
    public void onRightful(EditTextWithCompound editTextWithCompound) {
        if (licenseChecked) {
            nextButton.setFocusable(true);
            nextButton.setEnabled(true);
        }
        showEmailError(false);
    }

    /**
     * Disables next for any invalid email, whatever the agreement state.
     */
    @Override
    public void onUnlawful(EditTextWithCompound editTextWithCompound) {
        nextButton.setEnabled(false);
        showEmailError(false);
        emailEditText.setUnlawful();

    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Register_Email_Back), null);
        super.onBackPressed();
    }

    /**
     * Receives the send-code result and maps it to the UI on the main thread: 0 opens code entry,
     * 13 shows the email-exists tip with a login link and marks the field invalid, 1 and 10261
     * show their own toasts, and any other code goes to the generic error toast.
     */
    private class VerifyCodeRequest extends EmailCodeRequest {

        public VerifyCodeRequest(Context context) {
            super(context);
        }

        @Override
        public void onEmailCodeResult(final int resultCode) {
            Logger2.getCommDebugLogger().logDebug((Object) ("result:" + resultCode + "," + "thread:" + Thread.currentThread()));
            // Skips the UI update when the screen is already closing, so no dialog or view is
            // touched after teardown.
            if (!isFinishingOrDestroyed()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        if (resultCode == 0) {
                            goToEmailIdentify();
                        } else if (resultCode == 1) {
                            ToastUtil.showToastResId(R.string.user_identify_send_fail);
                        } else if (resultCode == 13) {
                            showEmailError(true);
                            emailEditText.setUnlawful();
                        } else if (resultCode == 10261) {
                            ToastUtil.showToastResId(R.string.TIMEOUT);
                        } else {
                            ToastUtil.showErrorCode(resultCode);
                        }
                    }
                });
            }
        }

        @Override
        public void stopRequest() {
            super.stopRequest();
        }
    }

    @Override
    public void onCancelClick(View view) {
        verifyCodeRequest.stopRequest();
    }

    /**
     * Both started screens use REQUEST_CODE, so an OK result from either leads to password setup,
     * passing the email and the email register type; other results leave this screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // 密码设置界面
                Intent intent = new Intent(this, RegisterPasswordSetActivity.class);
                intent.putExtra("user_contact", email);
                intent.putExtra("register_type", "register_type_email");
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Passes the email and a get_email_type of 0 to the code-entry screen; its result comes back
     * through onActivityResult.
     */
    private void goToEmailIdentify() {
        Intent intent = new Intent(this, UserEmailIdentifyActivity.class);
        intent.putExtra("user_contact", email);
        intent.putExtra("get_email_type", 0);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Shows the email-exists tip with an error icon, red text and a clickable region, or hides it
     * entirely; every caller except the code-13 result passes false.
     */
    private void showEmailError(boolean show) {
        if (show) {
            tipTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_icon, 0, 0, 0);
            tipTextView.setText(R.string.register_exist);
            tipTextView.setTextColor(getResources().getColor(R.color.red));
            String str = getResources().getString(R.string.register_exist);
            // This second setText replaces the plain text with a span whose clickable range runs
            // from offset 52 to the end; if the message is shorter than 52 characters, setSpan
            // throws inside buildLinkSpan, is logged, and the text shows without the link.
            tipTextView.setText(buildLinkSpan(str, 52, str.length()));
            tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
            tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight when the screen goes away.
        if (verifyCodeRequest != null)
            verifyCodeRequest.cancelRequest();
    }


    /**
     * A {@link android.text.style.ClickableSpan ClickableSpan} that takes an
     * {@link View.OnClickListener OnClickListener} as a constructor parameter that
     * {@link android.view.View.OnClickListener#onClick(View) onClick(View)} will be called on.
     */
    class ListenerClickableSpan extends ClickableSpan implements View.OnClickListener {

        /**
         * Receives every click on the span; the span itself suppresses underlining, so
         * buildLinkSpan adds a separate UnderlineSpan where one is wanted.
         */
        private final View.OnClickListener listener;

        public ListenerClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

    }
}
