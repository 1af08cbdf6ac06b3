/*
 * Shows the signed-in user's bound phone number, masked, and starts the flow for changing it. Each
 * time the screen resumes it reloads the account from AccountDao, so the number shown stays
 * current after the flow returns. The change button first opens UserPhoneIdentifyActivity to
 * re-verify the current phone, and only a RESULT_OK reply leads on to UserPhoneBindActivity. The
 * activity joins the "bind_phone" path in ActivityStackManager when created and leaves it when
 * destroyed.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

public class UserPhoneInfoActivity extends BaseActivity implements View
        .OnClickListener {
    /**
     * 标题栏
     */
    private NavigationBar navigationBar;
    private TextView tvAccount;
    private Button bindChangeButton;
    /**
     * Reloaded on every resume; when null the change button does nothing.
     */
    private Account account;
    private Typeface typeface;
    private TextView bindInfoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_info);
        // Must be loaded before initViews, which applies it to tvAccount.
        typeface = Typeface.createFromAsset(getAssets(), "Oswald-Regular.ttf");
        initViews();
        ActivityStackManager.getInstance().pushActivityInPath("bind_phone", this);

    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id
                .navigationBar);
        navigationBar.setCenterTitleText(getString(R.string
                .user_phone));
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        bindInfoTextView = (TextView) findViewById(R.id.bindInfoTextView);
        bindChangeButton = (Button) findViewById(R.id.bindChangeButton);
        bindChangeButton.setOnClickListener(this);
        tvAccount.setTypeface(typeface);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up a phone changed by the bind screen once
        // the user comes back.
        updateBindInfo();
    }

    private void updateBindInfo() {
        account = AccountDao.getInstance().findByUserId(UserAccountStore.getCurrentUserId(this));
        // If no account is found, the text views keep their layout text and account stays null.
        if (account != null) {
            bindInfoTextView.setText(getString(R.string
                    .user_phone_has_bind));
            tvAccount.setText(StringUtil.maskPhone(account
                    .getPhone()));
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The back click is logged before super.onBackPressed() finishes the activity.
        StatService.trackCustomKVEvent(mAppContext, getString(R.string
                .MTAClick_ChangeBindedPhone_Back),
                null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindChangeButton:
                // Without an account there is no phone to re-verify, so the click is ignored.
                if (account != null) {
                    StatService.trackCustomKVEvent(mAppContext, getString(R
                                    .string
                                    .MTAClick_ChangeBindedPhone_Change),
                            null);
                    Intent intent = new Intent(this, UserPhoneIdentifyActivity
                            .class);
                    intent.putExtra("user_contact", account.getPhone());
                    // Both flag values are passed as-is to the verification screen.
                    intent.putExtra("get_sms_type", 3);
                    intent.putExtra("is_auto_countdown", false);
                    // onActivityResult checks only the result code, so this request code is not
                    // used there.
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the user on this screen.
        if (resultCode == RESULT_OK) {//重新验证通过
            startActivity(new Intent(this, UserPhoneBindActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same "bind_phone" key as the push in onCreate, so the entry is removed.
        ActivityStackManager.getInstance().popActivityFromPath("bind_phone", this);
    }
}
